/*
 * Keeps the app's shopping cart and user notes in a local SQLite database with two tables, created
 * on first open and migrated from version 1 by adding the english_name column. Each public method
 * gets the database from the helper, runs one insert, update, delete or query, catches exceptions,
 * and reports success as a boolean or returns the rows it collected. Cart rows are matched by
 * product id for quantity lookups and updates, but by product code plus quantity for deletion.
 * Notes are found by their date string, not by their generated id. Several write methods close the
 * connection after use, so later calls reopen it through getWritableDatabase or
 * getReadableDatabase.
 */
package com.quavino.connectmodicare.cart;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.model.SimpleItem;
import com.quavino.connectmodicare.model.Note;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>CartDatabaseHelper</p>
 * CartDatabaseHelper creating the cart and notes tables
 */
public class CartDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Database file name passed to the superclass; renaming it makes the helper open a separate,
     * empty database.
     */
    private static String cartManagerDatabase = "CartManager";
    /**
     * The only column name exposed outside the class; the other names are private.
     */
    public static String productIdColumn = "product_id";
    /**
     * Table name used by every cart query; changing it makes queries on already created databases
     * target a table that does not exist.
     */
    private static String cartTable = "product_cary";
    private static String productName = "product_name";
    private static String id = "id";
    private static String productCode = "product_code";
    private static String productMrp = "product_mrp";
    private static String productAmountType = "amount_type";
    private static String productDp = "product_dp";
    private static String productBv = "product_bv";
    private static String productPv = "product_pv";
    private static String productUnit = "product_unit";
    private static String productShortDesc = "product_short_dec";
    private static String productLongDesc = "product_long_dec";
    private static String productQty = "product_qty";
    private static String productImage = "product_image";
    /**
     * Column added in version 2; onCreate includes it and onUpgrade appends it to tables made at
     * version 1.
     */
    private static String englishName = "english_name";
    private static String notesTable = "notes";
    private static String notesName = "notes_name";
    private static String notesId = "notes_id";
    private static String notesDescription = "notes_description";
    /**
     * Acts as the lookup key for deleteNote, updateNote and noteExists, so notes sharing one date
     * string are deleted or updated together.
     */
    private static String notesDate = "notes_date";
    private static String lastModifiedDate = "last_modified_date";
    /**
     * Kept for the AppUtils.logError calls that take a context.
     */
    Context context = null;
    /**
     * Prefix for log tags, joined with a number string in each call.
     */
    private String logTag = CartDatabaseHelper.class
            .getSimpleName() + " ";
    /**
     * Raising this triggers onUpgrade with the stored old version; onUpgrade has a branch only for
     * version 1.
     */
    private static int databaseVersion = 2;

    /**
     * The database is not opened here; it opens on the first getWritableDatabase or
     * getReadableDatabase call.
     */
    public CartDatabaseHelper(Context context) {
        super(context, cartManagerDatabase, null, databaseVersion);
        this.context = context;
    }

    /**
     * Runs only when the database file has no tables yet. The column order here fixes the cursor
     * indexes read in getAllProducts and getAllNotes: id is 0, product_id is 1, and so on up to
     * english_name at 14. Exceptions are logged and not rethrown.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        try {
            // product_id is INTEGER while the other product values are TEXT; getAllProducts reads
            // it back with getString.
            String createProductTable = "CREATE TABLE " + cartTable + "(" + id + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + productIdColumn + " INTEGER," + productName + " TEXT," + productCode + " TEXT," + productMrp + " TEXT," + productAmountType + " TEXT," + productDp + " TEXT," + productBv + " TEXT," + productPv + " TEXT," + productUnit + " TEXT," + productShortDesc + " TEXT," + productLongDesc + " TEXT," + productQty + " TEXT," + productImage + " TEXT," + englishName + " TEXT" +
                    " )";
            AppUtils.logDebug(logTag + "120", createProductTable);
            sqLiteDatabase.execSQL(createProductTable);
            AppUtils.logDebug(logTag + "122", "creted");

            // notes_id is generated by SQLite; insertNote never sets it.
            String CREATE_NOTES_TABLE = "CREATE TABLE " + notesTable + "(" + notesId + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + notesName + " TEXT," + notesDescription + " TEXT," + notesDate + " TEXT," + lastModifiedDate + " TEXT" +
                    " )";
            AppUtils.logDebug(logTag + "129", CREATE_NOTES_TABLE);
            sqLiteDatabase.execSQL(CREATE_NOTES_TABLE);
            AppUtils.logDebug(logTag + "131", "CREATE_NOTES_TABLE created");
        } catch (Exception e) {
            AppUtils.logDebug(logTag + "136", "OnCreate() Book Ex:80 " + e
                    .getMessage() + ":::::::" + e
                    .getStackTrace());
        }
    }

    /**
     * Only an old version of 1 changes the schema; upgrading from any other version runs no
     * statement.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVer) {
        // A version 1 table has 14 columns; ADD COLUMN appends english_name as the 15th, at index
        // 14, which matches the position onCreate gives it and the index getAllProducts reads.
        if (oldVersion == 1)
            db.execSQL("ALTER TABLE " + cartTable + " ADD COLUMN " + englishName + " text");

    }

    /**
     * deleteAllProducts
     *
     * @return delete all products
     */
    public boolean deleteAllProducts() {
        // Empties the cart table but keeps the table. The result is true unless execSQL throws.
        boolean result = false;
        SQLiteDatabase writeDB = this.getWritableDatabase();
        try {
            String deleteQuery = "delete from " + cartTable;
            writeDB.execSQL(deleteQuery);
            result = true;
        } catch (Exception e) {
            AppUtils.logError("Database Handler 73", e.getMessage(), context);
        }
        // Closes the connection whether or not the delete succeeded. getWritableDatabase is
        // outside the try, so a failure to open reaches the caller.
        writeDB.close();
        return result;
    }

    /**
     * updateProductQty
     *
     * @param productId this id of the product
     * @param qty       this is the product qty
     * @return returns the update value of Product qty
     */
    public boolean updateProductQty(String productId, String qty) {
        // Sets product_qty on every row with the given product_id. The row count returned by
        // update is ignored, so the result is true even when no row matches.
        boolean result = false;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put(productQty, qty);
            // The id is bound as a string; SQLite's column affinity converts it when comparing
            // with the INTEGER column.
            db.update(cartTable, values, productIdColumn + "=?", new String[]{productId});
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * addProduct
     *
     * @param product this is the cart product item
     * @return insert all object of the product
     */
    public boolean addProduct(SimpleItem product) {
        // Writes one new row per call, mapping each getter to its column. Adding the same product
        // twice stores two rows; isProductInCart can be checked first.
        SQLiteDatabase db = null;
        boolean isInserted = false;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put(productIdColumn, product.getProductId());
            values.put(productName, product.getProductName());
            values.put(productCode, product.getProductCode());
            values.put(productMrp, product.getProductMrp());
            values.put(productAmountType, product.getAmountType());
            values.put(productDp, product.getProductDp());
            values.put(productBv, product.getProductBv());
            values.put(productPv, product.getProductPv());
            values.put(productUnit, product.getProductUnit());
            values.put(productShortDesc, product.getProductShortDesc());
            values.put(productLongDesc, product.getProductLongDesc());
            values.put(productQty, product.getProductQty());
            values.put(productImage, product.getProductImage());
            values.put(englishName, product.getEnglishName());

            // insert returns -1 on a constraint failure instead of throwing, and that value is
            // ignored, so isInserted becomes true once insert returns.
            db.insert(cartTable, null, values);
            isInserted = true;
        } catch (Exception e) {
            AppUtils.logDebug(logTag + "168", e.getMessage());
        } finally {
            // Runs on success and on failure; db stays null if getWritableDatabase threw.
            closeDatabase(db);
        }
        return isInserted;
    }

    /**
     * insertNote
     * @param note this is the note to insert
     * @return insert user note detail
     */
    public boolean insertNote(Note note) {
        // Stores a note's title, description and dates; notes_id is left for SQLite to assign.
        SQLiteDatabase db = null;
        boolean isInserted = false;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put(notesName, note.getTitle());
            values.put(notesDescription, note.getDescription());
            // The created date becomes the key that deleteNote, updateNote and noteExists match
            // on.
            values.put(notesDate, note.getCreatedDate());
            values.put(lastModifiedDate, note.getLastModified());

            // Inserting Row
            db.insert(notesTable, null, values);
            isInserted = true;
        } catch (Exception e) {
            AppUtils.logDebug(logTag + "191", e.getMessage());
        } finally {
            closeDatabase(db);
        }
        return isInserted;
    }

    /**
     * <b>closeDatabase</b> method<br>
     * closeDatabase method is used for close database instance of database
     * object
     *
     * @param db this is database object
     */
    public void closeDatabase(SQLiteDatabase db) {
        // The null check covers calls where opening the database failed before db was assigned.
        // Exceptions thrown by close are ignored.
        if (db != null)
            try {
                db.close();
            } catch (Exception e) {
            }
    }

    /**
     * deleteNote
     * this method is used to get delete the user note item
     * @param _notesDate this is the notes date
     * @return delete the item from compare with notes date
     */
    public boolean deleteNote(String _notesDate) {
        // Removes every note whose notes_date equals the given string, which is passed as a bound
        // argument.
        boolean result = false;
        // Opened outside the try, so an open failure propagates instead of returning false.
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            String deleteQuery = "DELETE FROM " + notesTable + " WHERE " + notesDate + "=?";
            db.execSQL(deleteQuery, new Object[]{_notesDate});
            AppUtils.logDebug(logTag + "259", deleteQuery);
            result = true;
        } catch (Exception e) {
            AppUtils.logError(logTag + "262", e.getMessage(), context);
        }
        db.close();
        return result;
    }

    /**
     * deleteProduct
     * @param _productCode this is the product code
     * @param ProductQty this value wil used to store the product quantity
     * @return delete all items with compare to product value and product qty
     */
    public boolean deleteProduct(String _productCode, String ProductQty) {
        // Both code and quantity must match. For example, code "A1" with qty "2" removes rows
        // holding A1 and 2 but keeps a row holding A1 and 3. After updateProductQty the caller
        // must pass the new quantity.
        boolean result = false;
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            String deleteQuery = "DELETE FROM " + cartTable + " WHERE " + productCode + "=? and " + productQty + "=?";
            db.execSQL(deleteQuery, new Object[]{_productCode, ProductQty});
            AppUtils.logDebug(logTag + "94", deleteQuery);
            result = true;
        } catch (Exception e) {
            AppUtils.logError(logTag + "98", e.getMessage(), context);
        }
        db.close();
        return result;
    }

    /**
     * getAllNotes
     * @return to get all notes
     */
    public List<Note> getAllNotes() {
        // Returns an empty list when the table has no rows. If an exception occurs, it returns the
        // notes gathered so far.
        List<Note> notesList = null;
        try {
            notesList = new ArrayList<>();
            String selectQuery = "SELECT  * FROM "
                    + notesTable;
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            // moveToFirst returns false on an empty result, which skips the loop.
            if (cursor.moveToFirst()) {
                do {

                    Note note = new Note();
                    // Index 1 skips notes_id at index 0, so the generated id is not copied into
                    // the Note. The indexes follow the column order in onCreate.
                    note.setNotesName(cursor.getString(1));

                    note.setNotesDescription(cursor.getString(2));

                    note.setNotesDate(cursor.getString(3));

                    note.setLastModifiedDate(cursor.getString(4));

                    notesList.add(note);
                } while (cursor.moveToNext());
            }
            // Reached only when no exception occurs. The database connection is left open here.
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notesList;
    }

    /**
     * getAllProducts
     *
     * @return get all products
     */
    public List<SimpleItem> getAllProducts() {
        // Reads each cart row into a SimpleItem by column index 1 to 14, skipping the generated id
        // at 0.
        List<SimpleItem> productList = null;
        try {
            productList = new ArrayList<>();
            String selectQuery = "SELECT  * FROM "
                    + cartTable;
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    SimpleItem product = new SimpleItem();
                    product.setProductId(cursor.getString(1));
                    product.setProductName(cursor.getString(2));
                    product.setProductCode(cursor.getString(3));
                    product.setProductMrp(cursor.getString(4));
                    product.setAmountType(cursor.getString(5));
                    product.setProductDp(cursor.getString(6));
                    product.setProductBv(cursor.getString(7));
                    product.setProductPv(cursor.getString(8));
                    product.setProductUnit(cursor.getString(9));
                    product.setProductShortDesc(cursor.getString(10));
                    product.setProductLongDesc(cursor.getString(11));
                    product.setProductQty(cursor.getString(12));
                    product.setProductImage(cursor.getString(13));
                    // Index 14 exists on new databases from onCreate and on version 1 databases
                    // after onUpgrade.
                    product.setEnglishName(cursor.getString(14));
                    productList.add(product);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return productList;
    }

    /**
     * getProductQuantity
     *
     * @param _productId this is the product id
     * @return to get the qty of the product
     */
    public String getProductQuantity(String _productId) {
        // Returns an empty string when no row matches or the query fails. If several rows share
        // the product id, the loop leaves the quantity of the last row visited.
        String qty = "";
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String selectQuery = "SELECT " + productQty + " FROM "
                    + cartTable + " WHERE " + productIdColumn + "= ?";
            AppUtils.logDebug(logTag + "294", selectQuery);

            Cursor cursor = db.rawQuery(selectQuery, new String[]{_productId});
            // The cursor starts before the first row, so moveToNext visits each row in turn.
            while (cursor.moveToNext()) {
                qty = cursor.getString(0);
            }
            AppUtils.logDebug(logTag + "299", qty);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return qty;
    }

    /**
     * Changes the name, description and last modified date of the notes matching the date.
     * notes_date itself is not changed, so the key stays stable. The result is true whatever the
     * row count.
     */
    public boolean updateNote(String _notesDate, String notesDesc, String modifiedDate, String notesName) {
        boolean result = false;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            ContentValues values = new ContentValues();
            // Qualified with the class name because the notesName parameter shadows the static
            // field.
            values.put(CartDatabaseHelper.notesName, notesName);
            values.put(notesDescription, notesDesc);
            values.put(lastModifiedDate, modifiedDate);
            db.update(notesTable, values, notesDate + "=?", new String[]{_notesDate});
            result = true;
        } catch (Exception e) {
            Log.e(logTag, e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * isProductInCart
     *
     * @param _productId this is the product id
     * @return to check product is in cart
     */
    public boolean isProductInCart(String _productId) {
        // Returns true when at least one cart row has the given product_id, and false on no match
        // or an exception.
        boolean check = false;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String selectQuery = "SELECT " + productIdColumn + " FROM "
                    + cartTable + " WHERE " + productIdColumn + "= ?";
            AppUtils.logDebug(logTag + "275", selectQuery);

            Cursor cursor = db.rawQuery(selectQuery, new String[]{_productId});
            if (cursor.getCount() > 0)
                check = true;

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return check;
    }

    /**
     * noteExists
     * @param _notesDate this is the note date
     * @return true when a note with this date is stored in the database
     */
    public boolean noteExists(String _notesDate) {
        // Returns true when at least one note has exactly this date string. Errors are printed and
        // give false.
        boolean check = false;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String selectQuery = "SELECT " + notesDate + " FROM "
                    + notesTable + " WHERE " + notesDate + "= ?";
            AppUtils.logDebug("IfExits 218 :", selectQuery);
            Cursor cursor = db.rawQuery(selectQuery, new String[]{_notesDate});
            if (cursor.getCount() > 0)
                check = true;
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return check;
    }
}
