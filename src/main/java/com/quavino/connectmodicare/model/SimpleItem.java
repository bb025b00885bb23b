/*
 * General-purpose row of fourteen String fields. They can be filled through the fourteen-argument
 * constructor, through the empty constructor plus setters, or both. A second set of product-named
 * accessors reads and writes the same fields under other names, so each field has two getters and
 * two setters. Writing through one name changes what the other returns. Nothing is validated,
 * copied or parsed: values go in and come out as given, and unset fields stay null.
 */
package com.quavino.connectmodicare.model;

public class SimpleItem {
    /**
     * Fields are package-private, so code in the model package can read or write them directly,
     * bypassing both accessor sets.
     */
    String title;
    String subtitle;
    String label;
    String code;
    String url;
    String imagePath;
    String description;
    String category;
    String status;
    String type;
    String id;
    String price;
    String count;
    String date;

    /**
     * Argument order is not field order. A call new SimpleItem("P1", "Soap", "C9", ...) sets title
     * to P1, description to Soap and code to C9. The product accessors then return these as
     * getProductId, getProductName and getProductCode.
     */
    public SimpleItem(String title, String description, String code, String imagePath, String price, String url, String category, String type, String id, String date, String status, String count, String subtitle, String label) {
        this.title = title;
        this.description = description;
        this.code = code;
        this.imagePath = imagePath;
        this.price = price;
        this.url = url;
        this.category = category;
        this.type = type;
        this.id = id;
        this.date = date;
        this.status = status;
        this.count = count;
        this.subtitle = subtitle;
        this.label = label;
    }

    /**
     * Leaves every field null until a setter runs.
     */
    public SimpleItem() {
    }

    public String getLabel() {
        return label;
    }

    public String getPrice() {
        return price;
    }

    public String getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getDescription() {
        return description;
    }

    public String getCount() {
        return count;
    }

    public String getCategory() {
        return category;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    // Cart rows (CartDatabaseHelper): each product value in the field the 14-argument constructor fills.

    public String getProductId() {
        return title;
    }

    /**
     * Aliases title: setProductId("P2") makes getTitle() return "P2", and a later setTitle
     * overwrites the product id.
     */
    public void setProductId(String productId) {
        this.title = productId;
    }

    public String getProductName() {
        return description;
    }

    public void setProductName(String productName) {
        this.description = productName;
    }

    public String getProductCode() {
        return code;
    }

    public void setProductCode(String productCode) {
        this.code = productCode;
    }

    /**
     * Aliases imagePath, so an item used as a cart row returns its MRP from getImagePath(). One
     * instance cannot hold both an image path and an MRP at once.
     */
    public String getProductMrp() {
        return imagePath;
    }

    public void setProductMrp(String productMrp) {
        this.imagePath = productMrp;
    }

    public String getAmountType() {
        return price;
    }

    public void setAmountType(String amountType) {
        this.price = amountType;
    }

    public String getProductDp() {
        return url;
    }

    public void setProductDp(String productDp) {
        this.url = productDp;
    }

    public String getProductBv() {
        return category;
    }

    public void setProductBv(String productBv) {
        this.category = productBv;
    }

    public String getProductPv() {
        return type;
    }

    public void setProductPv(String productPv) {
        this.type = productPv;
    }

    public String getProductUnit() {
        return id;
    }

    public void setProductUnit(String productUnit) {
        this.id = productUnit;
    }

    public String getProductShortDesc() {
        return date;
    }

    public void setProductShortDesc(String productShortDesc) {
        this.date = productShortDesc;
    }

    public String getProductLongDesc() {
        return status;
    }

    public void setProductLongDesc(String productLongDesc) {
        this.status = productLongDesc;
    }

    /**
     * The quantity lives in count as text. Changing it means writing a new String, for example
     * setProductQty("3"), with no numeric check.
     */
    public String getProductQty() {
        return count;
    }

    public void setProductQty(String productQty) {
        this.count = productQty;
    }

    /**
     * The product image goes into subtitle, not imagePath, because imagePath already holds the MRP
     * in this mapping.
     */
    public String getProductImage() {
        return subtitle;
    }

    public void setProductImage(String productImage) {
        this.subtitle = productImage;
    }

    /**
     * Last of the fourteen aliases: label holds the English name, matching the constructor's final
     * argument.
     */
    public String getEnglishName() {
        return label;
    }

    public void setEnglishName(String englishName) {
        this.label = englishName;
    }
}
