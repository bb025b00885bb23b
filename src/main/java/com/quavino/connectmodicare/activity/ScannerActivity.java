/*
 * Decodes codes from camera preview frames: onPreviewFrame wraps each frame's brightness bytes and
 * passes them to decode, which runs the shared ZXing reader and, on the first success, sets
 * codeFound and hands the text to onCodeFound. The camera is opened in onResume or after the
 * permission result, and released in onPause. startPreview runs from both openCamera and
 * surfaceCreated, and only the call made once both the camera and the surface exist starts the
 * preview. codeFound gates all decoding; only the failure paths of updateBarcode clear it, so
 * scanning resumes.
 */
package com.quavino.connectmodicare.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.MyApplication;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.model.NotificationResponse;
import com.quavino.connectmodicare.preferences.AppPreferences;

import java.util.EnumMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reads a barcode or QR code from the camera's preview frames. With extra "id" (a product code)
 * the code read becomes that product's barcode on the server and the screen closes, back to the
 * barcode list; with isFrom "Qr_Code" the text read is shown.
 */
public class ScannerActivity extends BaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    /**
     * onRequestPermissionsResult matches this code to tell its own camera request from others,
     * which go to super.
     */
    private static final int CAMERA_REQUEST = 20;

    /**
     * Both default to empty rather than null, so the title fallback and the upload test in
     * onCodeFound work when no extras are given.
     */
    private String productId = "", title = "";
    private SurfaceHolder previewHolder;
    /**
     * True from surfaceCreated until surfaceDestroyed; startPreview does nothing while it is
     * false.
     */
    private boolean surfaceReady;
    private Camera camera;
    private TextView resultText;
    private ProgressBar progressBar;
    /**
     * Set once a code is read, so the frames that follow are ignored while it is handled.
     */
    private boolean codeFound;
    /**
     * One reader serves every frame; decodeWithState uses the hints set once in onCreate.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        // Without extras both fields stay empty, so the title falls back to update_barcode and a
        // code read is shown instead of sent.
        if (getIntent() != null && getIntent().getExtras() != null) {
            productId = getIntent().getExtras().getString("id", "");
            title = getIntent().getExtras().getString("Title", "");
        }
        AppPreferences.setupActionBar(getSupportActionBar(), this, title.isEmpty() ? getString(R.string.update_barcode) : title);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER makes ZXing spend more time per frame looking for a code.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
        resultText = findViewById(R.id.scanResult);
        progressBar = findViewById(R.id.progressbar);
        previewHolder = ((SurfaceView) findViewById(R.id.scannerPreview)).getHolder();
        previewHolder.addCallback(this);
        // The camera is not opened here; onResume or onRequestPermissionsResult opens it once
        // permission is held.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, reopening the camera that onPause released.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CAMERA_REQUEST) {
            // An empty result array, as when the request is cancelled, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                AppUtils.showToast(this, "Camera permission is needed to scan.");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void openCamera() {
        try {
            // Keeps an already open camera, so a second call does not open it again.
            if (camera == null) {
                camera = Camera.open();
            }
            if (camera != null) {
                camera.setPreviewCallback(this);
                startPreview();
            }
        } catch (Exception e) {
            // Any failure is only logged; the screen then shows no preview and no frames arrive.
            AppUtils.logMessage("ScannerActivity camera", String.valueOf(e.getMessage()));
        }
    }

    private void startPreview() {
        try {
            if (camera != null && surfaceReady) {
                camera.setPreviewDisplay(previewHolder);
                camera.startPreview();
            }
        } catch (Exception e) {
            AppUtils.logMessage("ScannerActivity preview", String.valueOf(e.getMessage()));
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared first, so no frame reaches onPreviewFrame for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Nulling the field makes the next openCamera call open a fresh camera.
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is not stopped here; a later surfaceCreated calls startPreview again.
        surfaceReady = false;
    }

    /**
     * A preview frame in the camera's default NV21 format: its first width × height bytes are the
     * brightness the decoder reads.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        try {
            // The crop covers the whole frame without mirroring: for 640 × 480 the decoder reads
            // the first 307200 bytes.
            Camera.Size size = cam.getParameters().getPreviewSize();
            decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false));
        } catch (Exception e) {
            // A failing frame is only logged, and the next frame is tried.
            AppUtils.logMessage("ScannerActivity frame", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Decodes a code from a picture, as from a camera frame. Returns the text read, or null.
     */
    public String decodeBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // One ARGB int per pixel, read with a stride of width: a 100 × 50 picture fills 5000 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    private String decode(LuminanceSource source) {
        // Once a code is found, every later call returns null without decoding until codeFound is
        // cleared.
        if (codeFound) {
            return null;
        }
        String code;
        try {
            code = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            // A frame with no readable code ends here, leaving codeFound false so the next frame
            // is tried.
            return null;
        } finally {
            // The reader is reset after every attempt, whether it succeeded or failed.
            reader.reset();
        }
        // Set before onCodeFound, so frames that arrive during the upload are skipped.
        codeFound = true;
        onCodeFound(code);
        return code;
    }

    private void onCodeFound(String code) {
        // A non-empty productId selects the upload. Otherwise the text is shown and codeFound
        // stays true, so scanning stops after the first code.
        if (productId != null && !productId.isEmpty()) {
            updateBarcode(code);
        } else {
            resultText.setText(code);
            resultText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the code read as the product's barcode. On success the screen closes and the barcode
     * list reloads as it resumes; otherwise the server's message is shown and scanning goes on.
     */
    private void updateBarcode(String code) {
        if (!isNetworkAvailable()) {
            showNoInternetToast(this);
            // Clearing the flag lets the next frame be decoded and sent again.
            codeFound = false;
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        ((MyApplication) getApplicationContext()).getApiService().updateProductBarcode(productId, code)
                .enqueue(new Callback<NotificationResponse>() {
                    @Override
                    public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                        progressBar.setVisibility(View.GONE);
                        NotificationResponse body = response.body();
                        // Only a response field of "1", ignoring case, counts as success. A null
                        // body goes to the else branch with the generic message.
                        if (body != null && "1".equalsIgnoreCase(body.getResponse())) {
                            AppUtils.showToast(ScannerActivity.this, body.getMessage());
                            finish();
                            applySlideInLeftTransition();
                        } else {
                            AppUtils.showToast(ScannerActivity.this, body != null ? body.getMessage() : "Please try again after sometime.");
                            // Clearing the flag resumes scanning, so the next code read is sent
                            // again.
                            codeFound = false;
                        }
                    }

                    @Override
                    public void onFailure(Call<NotificationResponse> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        AppUtils.showToast(ScannerActivity.this, "Please try again after sometime.");
                        // A network failure also resumes scanning.
                        codeFound = false;
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button takes the same path as back, including the slide transition.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        applySlideInLeftTransition();
        super.onBackPressed();
    }
}
