package com.belvitor.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belvitor.inputmethod.keyboard.ui.model.GifInfo;
import com.belvitor.model.app.ResultData;
import com.belvitor.model.app.ThemeList;
import com.bluelinelabs.logansquare.LoganSquare;
import com.github.aurae.retrofit2.LoganSquareConverterFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;
import retrofit2.Retrofit;

/** Server JSON through the app's own LoganSquare mappers and the Retrofit converter RequestManager uses. */
/* Retrofit picks its Android platform, so this runs under Robolectric; the app itself is not needed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonMappingTest {

    interface Api {
        ResultData<ThemeList> themes();
    }

    private static final String THEMES = "{\"errorCode\":0,\"errorMsg\":\"ok\",\"data\":{\"theme_list\":["
            + "{\"key\":\"blue\",\"name\":\"Blue\",\"download_url\":\"http://127.0.0.1/blue.7z\","
            + "\"pkg_name\":\"theme.blue\",\"author\":{\"name\":\"Ann\",\"icon\":\"a.png\"}}]}}";

    @SuppressWarnings("unchecked")
    @Test
    public void converterParsesAndReserializesWrappedModels() throws Exception {
        Type type = Api.class.getDeclaredMethod("themes").getGenericReturnType();
        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://127.0.0.1/")
                .addConverterFactory(LoganSquareConverterFactory.create()).build();
        Converter<ResponseBody, Object> in = retrofit.responseBodyConverter(type, new Annotation[0]);
        ResultData<ThemeList> result = (ResultData<ThemeList>) in.convert(ResponseBody.create(MediaType.parse("application/json"), THEMES));
        assertEquals(0, result.errorCode);
        assertEquals("Blue", result.data.themeList.get(0).name);
        assertEquals("http://127.0.0.1/blue.7z", result.data.themeList.get(0).downloadUrl);
        assertEquals("Ann", result.data.themeList.get(0).author.name);

        Converter<Object, RequestBody> out = retrofit.requestBodyConverter(type, new Annotation[0], new Annotation[0]);
        Buffer body = new Buffer();
        out.convert(result).writeTo(body);
        ResultData<ThemeList> again = (ResultData<ThemeList>) in.convert(ResponseBody.create(MediaType.parse("application/json"), body.readUtf8()));
        assertEquals("theme.blue", again.data.themeList.get(0).pkgName);
        assertEquals("ok", again.errorMsg);
    }

    @Test
    public void missingErrorCodeKeepsItsSentinel() throws Exception {
        Type type = Api.class.getDeclaredMethod("themes").getGenericReturnType();
        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://127.0.0.1/")
                .addConverterFactory(LoganSquareConverterFactory.create()).build();
        ResultData<?> result = (ResultData<?>) retrofit.responseBodyConverter(type, new Annotation[0])
                .convert(ResponseBody.create(MediaType.parse("application/json"), "{\"data\":null}"));
        assertEquals(Integer.MAX_VALUE, result.errorCode);
        assertNull(result.data);
    }

    @Test
    public void subclassMapperReadsAndWritesItsParentsFields() throws Exception {
        GifInfo gif = LoganSquare.parse("{\"id\":\"g7\",\"type\":2,\"picInfo\":{\"url\":\"http://127.0.0.1/a.gif\"}}", GifInfo.class);
        assertEquals("g7", gif.id);
        assertEquals("http://127.0.0.1/a.gif", gif.getString());
        GifInfo again = LoganSquare.parse(LoganSquare.serialize(gif), GifInfo.class);
        assertEquals("g7", again.id);
        assertEquals(2, again.type);
    }
}
