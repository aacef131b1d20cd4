package com.belvitor.request;

import c.a.f;
import c.a.k;
import c.a.t;

import com.belvitor.model.GDPRConfig;
import com.belvitor.model.app.DictDownloadData;
import com.belvitor.model.app.Emoji;
import com.belvitor.model.app.EmojiList;
import com.belvitor.model.app.LayoutList;
import com.belvitor.model.app.ResultData;
import com.belvitor.model.app.Theme;
import com.belvitor.model.app.ThemeList;
import com.belvitor.model.keyboard.OnlineStickerObject;
import com.belvitor.model.keyboard.sticker.StickerCategory;
import com.belvitor.model.pinyin.Ci;
import com.belvitor.model.pinyin.IdIom;
import com.belvitor.model.pinyin.Result;
import com.belvitor.model.pinyin.Word;

public interface AppApi {


    @f(a = "pin_yin_info")
    c.b_2<Result<Word>> getPinyinWord(@t(a = "type") Integer type, @t(a = "keyWord") String keyWord);

    @f(a = "pin_yin_info")
    c.b_2<Result<IdIom>> getPinyinIdiom(@t(a = "type") Integer type, @t(a = "keyWord") String keyWord);

    @f(a = "pin_yin_info")
    c.b_2<Result<Ci>> getPinyinCi(@t(a = "type") Integer type, @t(a = "keyWord") String keyWord);

    @f(a = "user_info")
    c.b_2<Result<Ci>> getUserInfo(@t(a = "uuid") String uuid, @t(a = "ip") String ip);

    @f(a = "sticker/categories")
    @k(a = "Cache-Control: max-age=0")
    c.b_2<ResultData<StickerCategory.CategoriesList>> getStickerCategories(@t(a = "appPkgName") String appPkgName, @t(a = "locale") String locale, @t(a = "is_offline") int is_offlin);

    @f(a = "dicts/download")
    c.b_2<ResultData<DictDownloadData>> getDictDownload(@t(a = "toDownLocale") String toDownLocale, @t(a = "usingLocale") String usingLocale, @t(a = "usingVersion") int usingVersion, @t(a = "engineType") int engineType, @t(a = "engineVersion") int engineVersion, @t(a = "dictType") int dictType, @t(a = "isABTest") int isABTest, @t(a = "isABTestDict") int isABTestDict, @t(a = "keyboardType") int keyboardType);

    @f(a = "sticker/search")
    c.b_2<ResultData<OnlineStickerObject.Stickers>> searchStickers(@t(a = "query") String query, @t(a = "locale") String locale, @t(a = "shuffle") int shuffle, @t(a = "field") String field, @t(a = "is_offline") int is_offline);

    @f(a = "sticker/categories")
    c.b_2<ResultData<StickerCategory.CategoriesList>> getStickerCategoriesByMaui(@t(a = "appPkgName") String appPkgName, @t(a = "locale") String locale, @t(a = "maui") String maui, @t(a = "is_offline") int is_offlin);

    @f(a = "users/authorization")
    c.b_2<ResultData<GDPRConfig>> getGdprConfig(@t(a = "versionName") String versionName, @t(a = "versionCode") String versionCode,
                                               @t(a = "locale") String locale, @t(a = "timeZone") String timeZone,
                                               @t(a = "nation") String nation);

    @f(a = "pre-home/page")
    c.b_2<ResultData<LayoutList>> getHomeLayout(@t(a = "channel") String channel);

    @f(a = "pre-categories/all-themes")
    c.b_2<ResultData<ThemeList>> getAllThemes(@t(a = "channel") String channel);

    @f(a = "pre-categories/themes")
    c.b_2<ResultData<ThemeList>> getThemesByCategory(@t(a = "categoryKey") String categoryKey, @t(a = "channel") String channel);

    @f(a = "pre-resource/theme")
    c.b_2<ResultData<Theme>> getTheme(@t(a = "themeKey") String themeKey, @t(a = "channel") String channel);

    @f(a = "pre-home/theme/page")
    c.b_2<ResultData<LayoutList>> getThemePageLayout(@t(a = "channel") String channel);

    @f(a = "pre-resource/emojis")
    c.b_2<ResultData<EmojiList>> getEmojiList(@t(a = "channel") String channel);

    @f(a = "pre-resource/emoji")
    c.b_2<ResultData<Emoji>> getEmoji(@t(a = "emojiKey") String emojiKey, @t(a = "channel") String channel);
}
