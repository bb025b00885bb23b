/*
 * Runs a PrintDocumentAdapter's two stages by hand: onLayout with the stored attributes, then,
 * only from onLayoutFinished, onWrite into a descriptor opened on the target file. Every path
 * through the callbacks shown here ends in one call to PrintCallback, either onSuccess with the
 * file's absolute path or onFailure with an Exception built from the adapter's error text or
 * "Cancelled". The descriptor is closed on each write outcome before the caller hears back.
 */
package pdf.print;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;

/**
 * Writes what a PrintDocumentAdapter prints (a web page, in WebviewActivity) into a PDF file,
 * without the system print dialog: it lays the document out with the given attributes, then
 * writes all its pages to dir/fileName and reports the file's path.
 */
public class PdfPrint {

    /**
     * Every print call on this instance uses the same attributes.
     */
    private final PrintAttributes printAttributes;

    public PdfPrint(PrintAttributes printAttributes) {
        this.printAttributes = printAttributes;
    }

    public interface PrintCallback {
        void onSuccess(String path);

        void onFailure(Exception e);
    }

    public void print(final PrintDocumentAdapter printAdapter, final File path, final String fileName, final PrintCallback callback) {
        // Writing starts only inside onLayoutFinished, so nothing reaches the file until the
        // adapter has laid the document out. Neither CancellationSignal created here is ever
        // cancelled.
        printAdapter.onLayout(null, printAttributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                final File output = new File(path, fileName);
                final ParcelFileDescriptor descriptor;
                try {
                    // The result of mkdirs is not checked. A folder that cannot be made shows up
                    // instead as an exception from open, which goes to onFailure.
                    path.mkdirs();
                    // CREATE together with TRUNCATE makes an existing file of the same name start
                    // over from empty instead of keeping old bytes past the new end.
                    descriptor = ParcelFileDescriptor.open(output, ParcelFileDescriptor.MODE_CREATE
                            | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_READ_WRITE);
                } catch (Exception e) {
                    callback.onFailure(e);
                    return;
                }
                // ALL_PAGES asks for the whole document. The descriptor stays open until one of
                // the three write callbacks closes it.
                printAdapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, descriptor, new CancellationSignal(),
                        new PrintDocumentAdapter.WriteResultCallback() {
                            @Override
                            public void onWriteFinished(PageRange[] pages) {
                                // The descriptor is released before the path is handed to the
                                // caller.
                                close(descriptor);
                                callback.onSuccess(output.getAbsolutePath());
                            }

                            @Override
                            public void onWriteFailed(CharSequence error) {
                                close(descriptor);
                                callback.onFailure(new Exception(String.valueOf(error)));
                            }

                            @Override
                            public void onWriteCancelled() {
                                close(descriptor);
                                callback.onFailure(new Exception("Cancelled"));
                            }
                        });
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                callback.onFailure(new Exception(String.valueOf(error)));
            }

            @Override
            public void onLayoutCancelled() {
                callback.onFailure(new Exception("Cancelled"));
            }
        }, null);
    }

    /**
     * A close error is printed and swallowed, so the success or failure callback that follows
     * still runs.
     */
    private static void close(ParcelFileDescriptor descriptor) {
        try {
            descriptor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
