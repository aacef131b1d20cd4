/*
 * A UI event is a type from EventType plus an optional data payload, which some events carry as an
 * EventParams. The enum groups top-bar function events, keyboard key and panel events, and refresh
 * or state-change events.
 */
package com.belvitor.inputmethod.keyboard.ui.helper2;

public class UiEvent {

    public EventType type;
    public Object data;

    /**
     * Events built with this constructor carry null data.
     */
    public UiEvent(EventType type) {
        this(type, null);
    }

    public UiEvent(EventType type, Object params) {
        this.type = type;
        this.data = params;
    }

    public enum EventType {
        FUNCTION_ANIM_KAPPI,//点击了颜表情
        FUNCTION_ANIM_OPTION,// 发送顶部切换的状态栏事件
        FUNCTION_KAPPI_SHOW,// 颜文字键盘显示
        FUNCTION_KAPPI_HIDE,// 颜文字键盘隐藏
        FUNCTION_SWITCH_ENTRY, //切换顶部的框
        FUNCTION_MEME_STATE,//梗状态改变事件
        FUNCTION_MAGIC_CHECK,//关联词状态改变事件
        FUNCTION_MAGIC_ICON_UPDATE,// 关联词图标状态改变
        FUNCTION_MAGIC_ICON_LAYOUT_UPDATE,// 关联词图标区域展示状态改变
        FUNCTION_HIDE_MORE_SUGGESTION,// 隐藏更多联想词
        FUNCTION_SHOW_MORE_SUGGESTIONS,// 显示更多联想词
        FUNCTION_REFRESH_MENU_BUTTON,//菜单图标状态的刷新
        FUNCTION_SUGGESTED_WORD_DELETED,
        FUNCTION_GAME,//弹出游戏对话框
        H5_GAME,//弹出H5 页面游戏
        // 键盘事件
        KEYBOARD_REFRESH,//刷新键盘键区域，气泡和提示全部清理
        KEYBOARD_START,//键盘初始化
        KEYBOARD_START_INPUT_VIEW,//键盘开始显示
        KEYBOARD_RM_REPEAT_KEY,//结束重复输入
        KEYBOARD_RM_LONG_PRESS,//结束长按输入
        KEYBOARD_SHOW_MORE,//显示特殊更多符号按钮
        KEYBOARD_SHOW_PANEL,//显示特殊按钮扩展面板
        KEYBOARD_HIDE_PANEL,//隐藏特殊按钮扩展面板
        KEYBOARD_MOVE_TASK, //滑动手势
        KEYBOARD_SWITCH_BG_NORMAL, //切换到正常状态的图标
        KEYBOARD_CODE_PRESS,
        KEYBOARD_CODE_INPUT,
        KEYBOARD_CODE_RELEASE,
        KEYBOARD_CODE_TEXT,
        KEYBOARD_CODE_FEEDBACK,

        FEATURE_CONFIG_UPDATED,
        DICTIONARY_AVAILABLE,//词典数据可用，已更新
        AUTO_CALC,
        FUNCTION_REFRESH_ANIMOJI_ICON,// 刷新表情图标
        KEYBOARD_REFRESH_THEME_ICON,//刷新键盘主题图标
        FUNCITON_PEFRESH_PROMPT_ICON,//刷新启动图标
        MENU_CLICK_ITEM_POP_MOTION,//点击时变大动效
        KEYBOARD_SHOW_MENU,// 显示键盘中间的菜单
        FUNCTION_REFERSH_WEATHER,  //刷新天气图标
        MESSAGE_CENTER_REFRESH, //刷新消息中心
        TOP_BAR_REFRESH,//刷新上面图标状态
        SHOW_GAME_RED_DOT,//显示游戏红点
        HIDE_GAME_RED_DOT,// 隐藏游戏红点
        SHAKE_TOP_BAR_RECOMMEND_ICON // 抖动顶部推荐按钮
    }

    /**
     * Payload with two shapes: the first constructor fills key, value and flag, the second fills
     * key, text, start, end and enabled. Fields the chosen constructor does not set keep Java
     * defaults (0, null or false), and neither constructor sets active.
     */
    public static class EventParams {
        public EventParams(int _key, int _code, boolean _flag) {
            key = _key;
            // The _code argument is stored in value, since there is no field named code.
            value = _code;
            flag = _flag;
        }

        public EventParams(int key, String text, int start, int end, boolean enabled) {
            this.key = key;
            this.text = text;
            this.start = start;
            this.end = end;
            this.enabled = enabled;
        }

        public int key;
        public int value;

        public int start;
        public int end;
        public String text;

        public boolean flag;
        public boolean active;
        public boolean enabled;
    }

}
