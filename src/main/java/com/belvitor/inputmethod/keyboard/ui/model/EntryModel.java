/*
 * Describes one entry by a type string from EntryType, together with its position, red-dot flag,
 * theme image and background, accessibility description resource, optional network icon URL and an
 * index. The constructor is private, so models come from EntryBuilder, whose builder() copies each
 * builder field into a new model. After building, only the network-icon flag, the icon URL and the
 * index can change.
 */
package com.belvitor.inputmethod.keyboard.ui.model;

public class EntryModel {
    /**
     * String constants used as entry types; each value equals its constant name except
     * ENTRY_EXPLATIN_POP, whose value is ENTRY_EXPLAIN_POP, so compare against the constant and
     * not its name.
     */
    public interface EntryType {
        /** 推荐 */
        String ENTRY_RECOMMEND = "ENTRY_RECOMMEND";
        /** logo */
        String ENTRY_LOGO = "ENTRY_LOGO";
        /** 闪念 */
        String ENTRY_FLASH_POP = "ENTRY_FLASH_POP";
        /** 梗 */
        String ENTRY_EXPLATIN_POP = "ENTRY_EXPLAIN_POP";
        /** 游戏 */
        String ENTRY_GAME = "ENTRY_GAME";
        /** h5 小游戏 */
        String ENTRY_H5_GAME = "ENTRY_H5_GAME";

        /** GIF动图标签 */
        String ENTRY_GIF_TAB = "ENTRY_GIF_TAB";
        /** 应用锁 */
        String ENTRY_APP_LOCK = "ENTRY_APP_LOCK";
        /** 主题 */
        String ENTRY_THEME_SHORTCUT = "ENTRY_THEME_SHORTCUT";
        /** 推广 */
        String ENTRY_PROMPT = "ENTRY_PROMPT";

        /** emoji */
        String ENTRY_EMOJI = "ENTRY_EMOJI";

        /** 动表情 */
        String ENTRY_ANIMOJI = "ENTRY_ANIMOJI";

        /** 表情包 */
        String ENTRY_STICKER = "ENTRY_STICKER";

        /** 收起键盘 */
        String ENTRY_HIDE = "ENTRY_HIDE";

        /** 语音 */
        String ENTRY_VOICE = "ENTRY_VOICE";

        /** 关闭联想 */
        String ENTRY_CLOSE_SUGGESTIONS = "ENTRY_CLOSE_SUGGESTIONS";

        /** 消息推送中心 */
        String ENTRY_MESSAGE_CENTER = "ENTRY_MESSAGE_CENTER";

        /** 天气 */
        String ENTRY_WEATHER = "ENTRY_WEATHER";

        /** 语音联想词entry */
        String ENTRY_VOICE_SUGGESTION = "ENTRY_VOICE_SUGGESTION";

        /** GIF */
        String ENTRY_GIF = "ENTRY_GIF";

        /** 更多联想词entry */
        String ENTRY_MORE_SUGGESTION = "ENTRY_MORE_SUGGESTION";

        /** 选择模式 */
        String ENTRY_SELECTOR = "ENTRY_SELECTOR";

        /** 顶部推荐入口 */
        String ENTRY_TOP_BAR_RECOMMEND="ENTRY_TOP_BAR_RECOMMEND";

        /** 广告Entry */
        String ENTRY_AD="ENTRY_AD";

        /** 剪切板Entry */
        String ENTRY_CLIPBOARD="ENTRY_CLIPBOARD";

        /** 更多Entry */
        String ENTRY_MORE_OPTION="ENTRY_MORE_OPTION";

    }

    /**
     * A model built without setPos has a null position.
     */
    public enum EntryPos {
        POS_LEFT, POS_RIGHT, POS_CENTER
    }

    /** 入口 Model 的类型标示 */
    private String mType;

    /** 是否有小红点 */
    private boolean mRedDot = false;

    /** 图标的位置（左侧/中间/最右侧） */
    private EntryPos mPos;

    /** 是否支持主题 */
    private boolean mSupportTheme = true;

    /** 主题图标名称 */
    private String mThemeImageName;

    /** 主题背景 */
    private String mThemeBackground;

    /** icon的无障碍模式下的文字描述 */
    private int mContentDescriptionId;

    /** 主题图标id */
    private int mThemeImageId;

    /** 是否使用网络图标 */
    private boolean mUseNetworkIcon = false;

    /** 网络图标的url */
    private String mIconUrl;

    /**
     * Only code inside this class can call this, so outside code gets models through
     * EntryBuilder.builder().
     */
    private EntryModel(String type) {
        mType = type;
    }

    public String entryType() {
        return mType;
    }

    public EntryPos entryPos() {
        return mPos;
    }

    public boolean isRedDot() {
        return mRedDot;
    }

    public boolean isSupportTheme() {
        return mSupportTheme;
    }

    public String getThemeImageName() {
        return mThemeImageName;
    }

    public String getThemeBackground() {
        return mThemeBackground;
    }

    /**
     * Stays 0 when the builder was given no resource id, since the builder field defaults to 0;
     * the same holds for getThemeImageId.
     */
    public int getContentDescriptionId() {
        return mContentDescriptionId;
    }

    public int getThemeImageId() {
        return mThemeImageId;
    }

    public boolean isUseNetworkIcon() {
        return mUseNetworkIcon;
    }

    /**
     * Returns this so it can be chained; together with setIconUrl it lets a built model switch to
     * a network icon.
     */
    public EntryModel setUseNetworkIcon(boolean useNetworkIcon) {
        mUseNetworkIcon = useNetworkIcon;
        return this;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public EntryModel setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
        return this;
    }

    /**
     * Defaults match the model's: no red dot, theme supported, no network icon, null strings and
     * position, and zero resource ids.
     */
    public static class EntryBuilder {
        private String mType;
        private boolean mRedDot = false;
        private boolean mSupportTheme = true;
        private String mThemeImageName;

        /** 主题背景 */
        private String mThemeBackground;

        private EntryPos mPos;
        private int mContentDescriptionId;
        private int mThemeImageId;

        private boolean mUseNetworkIcon = false;

        /** 网络图标的url */
        private String mIconUrl;

        /**
         * The type is fixed here and cannot be changed later on the builder or the model.
         */
        public EntryBuilder(String type) {
            mType = type;
        }

        /**
         * 传入红点标示。
         *
         * @param redDot
         *            true 有红点
         *            false 无红点
         */
        public EntryBuilder setRedDot(boolean redDot) {
            mRedDot = redDot;
            return this;
        }

        /**
         * 设置整个 entry 的位置（左/中/右）
         * @param pos EntryPos 类型
         */
        public EntryBuilder setPos(EntryPos pos) {
            mPos = pos;
            return this;
        }

        /**
         * 设置是否支持主题
         */
        public EntryBuilder setSupportTheme(boolean support) {
            mSupportTheme = support;
            return this;
        }

        /**
         * 设置主题图标名称。
         *
         * @param name 图标名称
         */
        public EntryBuilder setThemeImageName(String name) {
            mThemeImageName = name;
            return this;
        }

        public EntryBuilder setThemeBackground(String themeBackground) {
            mThemeBackground = themeBackground;
            return this;
        }

        /**
         * 设置 icon 的无障碍模式描述
         * @param resId 文字描述资源id
         */
        public EntryBuilder setContentDescriptionId(int resId) {
            mContentDescriptionId = resId;
            return this;
        }

        public EntryBuilder setThemeImageId(int imageResId) {
            mThemeImageId = imageResId;
            return this;
        }

        public EntryBuilder setUseNetworkIcon(boolean useNetworkIcon) {
            mUseNetworkIcon = useNetworkIcon;
            return this;
        }

        public EntryBuilder setIconUrl(String iconUrl) {
            mIconUrl = iconUrl;
            return this;
        }

        /**
         * Each call makes a new model from the builder's current values, so one builder can
         * produce several models, and later builder changes do not alter models already built. The
         * index is not copied and starts at 0.
         */
        public EntryModel builder() {
            EntryModel model = new EntryModel(mType);
            model.mRedDot = mRedDot;
            model.mPos = mPos;
            model.mThemeImageName = mThemeImageName;
            model.mThemeBackground = mThemeBackground;
            model.mContentDescriptionId = mContentDescriptionId;
            model.mThemeImageId = mThemeImageId;
            model.mSupportTheme = mSupportTheme;
            model.mUseNetworkIcon = mUseNetworkIcon;
            model.mIconUrl = mIconUrl;
            return model;
        }
    }

    /**
     * The builder never sets this; it stays 0 until setIndex is called.
     */
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
