// Stand-in for com.github.aurae.retrofit2:converter-logansquare (not served on Maven Central):
// a Retrofit 2 Converter.Factory that reads and writes JSON bodies with LoganSquare 1.3.7.
// Written from the callers (RequestManager: create(), addConverterFactory) and the Retrofit and
// LoganSquare APIs. Handles classes with a LoganSquare mapper, List<E> and Map<String, E> of such
// classes, and parameterized models such as ResultData<Theme>; other types return null so that
// Retrofit asks its next converter.
package com.github.aurae.retrofit2;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.LoganSquareTypes;
import com.bluelinelabs.logansquare.ParameterizedType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class LoganSquareConverterFactory extends Converter.Factory {

    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    public static LoganSquareConverterFactory create() {
        return new LoganSquareConverterFactory();
    }

    private LoganSquareConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final Shape shape = Shape.of(type);
        if (shape == null) {
            return null;
        }
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    InputStream in = value.byteStream();
                    switch (shape.kind) {
                        case Shape.LIST:
                            return LoganSquare.parseList(in, shape.element);
                        case Shape.MAP:
                            return LoganSquare.parseMap(in, shape.element);
                        case Shape.PARAMETERIZED:
                            return LoganSquare.parse(in, shape.parameterized);
                        default:
                            return LoganSquare.parse(in, shape.element);
                    }
                } finally {
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        final Shape shape = Shape.of(type);
        if (shape == null) {
            return null;
        }
        return new Converter<Object, RequestBody>() {
            @Override
            @SuppressWarnings("unchecked")
            public RequestBody convert(Object value) throws IOException {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                switch (shape.kind) {
                    case Shape.LIST:
                        LoganSquare.serialize((List<Object>) value, out, (Class<Object>) shape.element);
                        break;
                    case Shape.MAP:
                        LoganSquare.serialize((Map<String, Object>) value, out, (Class<Object>) shape.element);
                        break;
                    case Shape.PARAMETERIZED:
                        LoganSquare.serialize(value, (ParameterizedType<Object>) shape.parameterized, out);
                        break;
                    default:
                        LoganSquare.serialize(value, out);
                        break;
                }
                return RequestBody.create(MEDIA_TYPE, out.toByteArray());
            }
        };
    }

    /** How a declared type maps onto LoganSquare's entry points. */
    private static final class Shape {
        static final int OBJECT = 0;
        static final int LIST = 1;
        static final int MAP = 2;
        static final int PARAMETERIZED = 3;

        final int kind;
        final Class<?> element;
        final ParameterizedType<?> parameterized;

        private Shape(int kind, Class<?> element, ParameterizedType<?> parameterized) {
            this.kind = kind;
            this.element = element;
            this.parameterized = parameterized;
        }

        /** Returns null when LoganSquare has no mapper for the type. */
        static Shape of(Type type) {
            if (type instanceof Class) {
                Class<?> cls = (Class<?>) type;
                return supports(cls) ? new Shape(OBJECT, cls, null) : null;
            }
            if (!(type instanceof java.lang.reflect.ParameterizedType)) {
                return null;
            }
            java.lang.reflect.ParameterizedType pt = (java.lang.reflect.ParameterizedType) type;
            Type raw = pt.getRawType();
            Type[] args = pt.getActualTypeArguments();
            if (raw == List.class && args.length == 1 && args[0] instanceof Class) {
                Class<?> cls = (Class<?>) args[0];
                return supports(cls) ? new Shape(LIST, cls, null) : null;
            }
            if (raw == Map.class && args.length == 2 && args[0] == String.class && args[1] instanceof Class) {
                Class<?> cls = (Class<?>) args[1];
                return supports(cls) ? new Shape(MAP, cls, null) : null;
            }
            if (raw == List.class || raw == Map.class) {
                return null;
            }
            ParameterizedType<?> wrapped = LoganSquareTypes.of(type);
            return supports(wrapped) ? new Shape(PARAMETERIZED, null, wrapped) : null;
        }

        private static boolean supports(Class<?> cls) {
            try {
                return LoganSquare.supports(cls);
            } catch (RuntimeException e) {
                return false;
            }
        }

        private static boolean supports(ParameterizedType<?> type) {
            try {
                return LoganSquare.supports(type);
            } catch (RuntimeException e) {
                return false;
            }
        }
    }
}
