/*
 * Models the app configuration reply that Gson decodes from JSON: a status and message, switches
 * and counters sent as strings, display texts, a language list and a menu tree. Each IconMenu can
 * carry its own list of MenuSubItem entries, so menus nest two levels deep. Gson writes the
 * private fields by reflection, matching each @SerializedName key case-sensitively, and the class
 * exposes only getters. Keys missing from the JSON leave their fields null, including both lists.
 */
package com.quavino.connectmodicare.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppConfigResponse {

    @SerializedName("response")
    @Expose
    private String response;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Switch flags such as this one are typed String, not boolean, so callers compare text; Gson
     * does not convert them.
     */
    @SerializedName("IsShowLanguage")
    @Expose
    private String isShowLanguage;
    /**
     * The explicit null is what callers see when the languages key is absent or JSON null; an
     * empty array gives an empty list instead.
     */
    @SerializedName("languages")
    @Expose
    private List<Language> languages = null;
    @SerializedName("iconmenulist")
    @Expose
    private List<IconMenu> iconMenuList = null;
    /**
     * DisplayAddCount and notcount arrive as text, so any arithmetic on them needs parsing by the
     * caller first.
     */
    @SerializedName("DisplayAddCount")
    @Expose
    private String displayAddCount;
    /**
     * The key spelling differs from the field name. Renaming the field is harmless, but the
     * annotation string must stay exactly as the server sends it.
     */
    @SerializedName("IsShowInterstetialAdd")
    @Expose
    private String isShowInterstitialAdd;
    @SerializedName("IscompulsoryUpdate")
    @Expose
    private String isCompulsoryUpdate;
    @SerializedName("notcount")
    @Expose
    private String notCount;
    @SerializedName("flag")
    @Expose
    private String flag;
    /**
     * The key is lower-case and spelled as the server sends it; Gson will not match
     * updateAppMessage or any other variant.
     */
    @SerializedName("updateappmeesage")
    @Expose
    private String updateAppMessage;
    @SerializedName("IsRefreshDashboard")
    @Expose
    private String isRefreshDashboard;
    @SerializedName("IsShowFacebookAdd")
    @Expose
    private String isShowFacebookAdd;
    @SerializedName("IsShowGoogleAdd")
    @Expose
    private String isShowGoogleAdd;
    @SerializedName("CommonMessage")
    @Expose
    private String commonMessage;
    @SerializedName("MarqueMessage")
    @Expose
    private String marqueMessage;
    @SerializedName("ProductListMarquee")
    @Expose
    private String productListMarquee;
    @SerializedName("disclaimer")
    @Expose
    private String disclaimer;

    public String getCommonMessage() {
        return commonMessage;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public String getDisplayAddCount() {
        return displayAddCount;
    }

    public String getFlag() {
        return flag;
    }

    public List<IconMenu> getIconMenuList() {
        return iconMenuList;
    }

    public String getIsRefreshDashboard() {
        return isRefreshDashboard;
    }

    public String getIsShowFacebookAdd() {
        return isShowFacebookAdd;
    }

    public String getIsShowGoogleAdd() {
        return isShowGoogleAdd;
    }

    public String getIsShowInterstitialAdd() {
        return isShowInterstitialAdd;
    }

    public String getIsShowLanguage() {
        return isShowLanguage;
    }

    public String getIsCompulsoryUpdate() {
        return isCompulsoryUpdate;
    }

    public List<Language> getLanguages() {
        return languages;
    }

    public String getMarqueMessage() {
        return marqueMessage;
    }

    public String getMessage() {
        return message;
    }

    public String getNotCount() {
        return notCount;
    }

    public String getProductListMarquee() {
        return productListMarquee;
    }

    public String getResponse() {
        return response;
    }

    public String getUpdateAppMessage() {
        return updateAppMessage;
    }

    /**
     * Non-static inner class, so building one outside Gson needs an enclosing AppConfigResponse
     * instance, as in outer.new Language().
     */
    public class Language {
        @SerializedName("langid")
        @Expose
        private String languageId;
        @SerializedName("langname")
        @Expose
        private String languageName;

        public String getLanguageId() {
            return languageId;
        }

        public String getLanguageName() {
            return languageName;
        }
    }

    /**
     * One menu entry: id, label name, image path, URL, several string switches for where and how
     * it shows, and an optional submenulist of MenuSubItem.
     */
    public class IconMenu {
        @SerializedName("MenuId")
        @Expose
        private String menuId;
        /**
         * The key stringName starts lower-case here while MenuSubItem uses StringName. Gson
         * matches each exactly, so the two must not be swapped.
         */
        @SerializedName("stringName")
        @Expose
        private String stringName;
        @SerializedName("IsAnnounceMent")
        @Expose
        private String isAnnouncement;
        @SerializedName("imagepath")
        @Expose
        private String imagePath;
        @SerializedName("IsFlash")
        @Expose
        private String isFlash;
        /**
         * The key is Isnativ, without a final e, while MenuSubItem reads IsNative; each annotation
         * must match its own server key.
         */
        @SerializedName("Isnativ")
        @Expose
        private String isNative;
        @SerializedName("IsSubmenuContent")
        @Expose
        private String isSubmenuContent;
        @SerializedName("URL")
        @Expose
        private String url;
        @SerializedName("IsShowMenu")
        @Expose
        private String isShowMenu;
        @SerializedName("IsShowDashboard")
        @Expose
        private String isShowDashboard;
        @SerializedName("IsShowFacebookAdd")
        @Expose
        private String isShowFacebookAdd;
        @SerializedName("IsShowGoogleAdd")
        @Expose
        private String isShowGoogleAdd;
        @SerializedName("IsShowAdd")
        @Expose
        private String isShowAdd;
        /**
         * No initializer: this is null when submenulist is absent, which callers must check before
         * iterating.
         */
        @SerializedName("submenulist")
        @Expose
        private List<MenuSubItem> subMenuList;

        public String getImagePath() {
            return imagePath;
        }

        public String getIsAnnouncement() {
            return isAnnouncement;
        }

        public String getIsFlash() {
            return isFlash;
        }

        public String getIsShowAdd() {
            return isShowAdd;
        }

        public String getIsShowDashboard() {
            return isShowDashboard;
        }

        public String getIsShowFacebookAdd() {
            return isShowFacebookAdd;
        }

        public String getIsShowGoogleAdd() {
            return isShowGoogleAdd;
        }

        public String getIsShowMenu() {
            return isShowMenu;
        }

        public String getIsSubmenuContent() {
            return isSubmenuContent;
        }

        public String getIsNative() {
            return isNative;
        }

        public String getMenuId() {
            return menuId;
        }

        public String getStringName() {
            return stringName;
        }

        public List<MenuSubItem> getSubMenuList() {
            return subMenuList;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Leaf entry of a menu's submenulist, holding an id, a name, a URL and a native switch, all as
     * strings.
     */
    public class MenuSubItem {
        @SerializedName("SubMenuId")
        @Expose
        private String subMenuId;

        @SerializedName("StringName")
        @Expose
        private String stringName;

        @SerializedName("Url")
        @Expose
        private String url;

        @SerializedName("IsNative")
        @Expose
        private String isNative;

        public String getIsNative() {
            return isNative;
        }

        public String getStringName() {
            return stringName;
        }

        public String getSubMenuId() {
            return subMenuId;
        }

        public String getUrl() {
            return url;
        }
    }
}
