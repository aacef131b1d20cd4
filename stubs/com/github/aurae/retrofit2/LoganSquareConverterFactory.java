// Stand-in for com.github.aurae.retrofit2:converter-logansquare (not served on Maven Central):
// a Retrofit 2 Converter.Factory that reads JSON response bodies with LoganSquare 1.3.7.
// Written from the callers (RequestManager: create(), addConverterFactory; the APIs' return types)
// and the Retrofit and LoganSquare APIs. Handles classes with a LoganSquare mapper and
// parameterized models such as ResultData<Theme>; other types return null so that Retrofit asks
// its next converter.
package com.github.aurae.retrofit2;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.LoganSquareTypes;
import com.bluelinelabs.logansquare.ParameterizedType;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class LoganSquareConverterFactory extends Converter.Factory {

    public static LoganSquareConverterFactory create() {
        return new LoganSquareConverterFactory();
    }

    private LoganSquareConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (!(type instanceof Class) && !(type instanceof java.lang.reflect.ParameterizedType)) {
            return null;
        }
        final ParameterizedType<?> target = LoganSquareTypes.of(type);
        if (!supports(target)) {
            return null;
        }
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    return LoganSquare.parse(value.byteStream(), target);
                } finally {
                    value.close();
                }
            }
        };
    }

    private static boolean supports(ParameterizedType<?> type) {
        try {
            return LoganSquare.supports(type);
        } catch (RuntimeException e) {
            return false;
        }
    }
}
