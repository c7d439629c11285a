/*
 * Sets up one shared Jackson ObjectMapper in a static block and offers helpers that turn objects
 * into JSON text or bytes and back. The mapper skips null properties, ignores unknown properties,
 * writes dates as text, and gets a JavaTimeModule holding fixed-pattern handlers for
 * LocalDateTime, LocalDate, LocalTime, Date and Instant. The serialize helpers catch
 * JsonProcessingException, log it and return "{}" or "[]" instead of throwing. The deserialize
 * helpers return Optional, empty on blank input, an unusable target class or a parse failure,
 * while json2Map returns null on failure.
 */
package io.github.calronex.dynamic.common;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.ser.std.DateSerializer;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateDeserializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateSerializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalTimeSerializer;
import com.fasterxml.jackson.module.paramnames.ParameterNamesModule;

import io.github.calronex.dynamic.common.json.DateJsonDeserializer;
import io.github.calronex.dynamic.common.json.InstantToStringSerializer;
import io.github.calronex.dynamic.common.json.StringToInstantDeserializer;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * json工具类
 */
public final class JsonUtils {
    private final static Logger log = LoggerFactory.getLogger(JsonUtils.class);
    /**
     * Every method here and every caller of getObjectMapper use this one instance, so a setting
     * changed through the getter changes the output of all of them.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();
    private static final JavaTimeModule JAVA_TIME_MODULE = new JavaTimeModule();

    static {
        //序列化/反序列化设置
        OBJECT_MAPPER.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
        OBJECT_MAPPER.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
        OBJECT_MAPPER.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

        OBJECT_MAPPER.setSerializationInclusion(JsonInclude.Include.NON_NULL);// 忽略为空属性
        // The Date serializer added below carries its own format with the same pattern, so both
        // paths write Date values in the same text form.
        OBJECT_MAPPER.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")); // 日期格式化

        //找到 JAVA_TIME 类型序列化和反序列化器
        JAVA_TIME_MODULE.addSerializer(LocalDateTime.class, new LocalDateTimeSerializer(DatePattern.getPattern("yyyy-MM-dd HH:mm:ss")));
        JAVA_TIME_MODULE.addSerializer(LocalDate.class, new LocalDateSerializer(DatePattern.getPattern("yyyy-MM-dd")));
        JAVA_TIME_MODULE.addSerializer(LocalTime.class, new LocalTimeSerializer(DatePattern.getPattern("HH:mm:ss")));
        JAVA_TIME_MODULE.addDeserializer(LocalDateTime.class, new LocalDateTimeDeserializer(DatePattern.getPattern("yyyy-MM-dd HH:mm:ss")));
        JAVA_TIME_MODULE.addDeserializer(LocalDate.class, new LocalDateDeserializer(DatePattern.getPattern("yyyy-MM-dd")));
        JAVA_TIME_MODULE.addDeserializer(LocalTime.class, new LocalTimeDeserializer(DatePattern.getPattern("HH:mm:ss")));

        //旧版的
        JAVA_TIME_MODULE.addSerializer(Date.class, new DateSerializer(false, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")));
        JAVA_TIME_MODULE.addDeserializer(Date.class, new DateJsonDeserializer());

        // 支持Instant类的序列与反序列化
        JAVA_TIME_MODULE.addSerializer(Instant.class, new InstantToStringSerializer());
        JAVA_TIME_MODULE.addDeserializer(Instant.class, new StringToInstantDeserializer());

        // Registration comes after all the addSerializer and addDeserializer calls so the module
        // already holds every handler when the mapper takes it in.
        OBJECT_MAPPER.registerModule(new Jdk8Module())
                .registerModule(new ParameterNamesModule())
                .registerModule(JAVA_TIME_MODULE);
    }

    private JsonUtils() {
    }

    public static ObjectMapper getObjectMapper() {
        return OBJECT_MAPPER;
    }

    public static JavaTimeModule getJavaTimeModule() {
        return JAVA_TIME_MODULE;
    }

    // <editor-fold desc="序列化">

    /**
     * 序列化
     * */
    public static String serialize(Object obj) {
        // A null object gives the text "{}", not the JSON literal null.
        if(Objects.isNull(obj))
            return "{}";

        try {
            return OBJECT_MAPPER.writeValueAsString(obj);
        }
        catch (JsonProcessingException e) {

            // The failure is logged. Arrays and collections fall back to "[]" and everything else
            // to "{}".
            log.error(e.getMessage(), e);
            // The class decides the fallback: an array or any Collection gives "[]", and anything
            // else falls through to the "{}" after the catch.
            Class<?> objClass = obj.getClass();
            // 失败时数组和集合返回[]，其余返回{}
            if (objClass.isArray()
             || Collection.class.isAssignableFrom(objClass)) {

                return "[]";
            }
        }
        return "{}";
    }

    /**
     * 序列化并转为字节数组
     * */
    public static byte[] serializeBytes(Object obj) {
        // Same rules as serialize, but the result is bytes; the fallbacks are "{}" or "[]" encoded
        // with the platform charset.
        if(Objects.isNull(obj))
            return "{}".getBytes();

        try {
            return OBJECT_MAPPER.writeValueAsBytes(obj);
        }
        catch (JsonProcessingException e) {

            log.error(e.getMessage(), e);
            Class<?> objClass = obj.getClass();
            // 失败时数组和集合返回[]，其余返回{}
            if (objClass.isArray()
             || Collection.class.isAssignableFrom(objClass)) {

                return "[]".getBytes();
            }
        }

        return "{}".getBytes();
    }
    // </editor-fold>

    // <editor-fold desc="反序列化">
    /**
     * 字符串反序列化为指定类型
     * */
    public static <T> Optional<T> deserialize(String json, Class<T> tClass) {
        //参数检查：json为空或类型无法实例化时返回空
        if(StringUtils.isBlank(json) || !canDeserialize(tClass))
            return Optional.empty();


        try {
            // readValue can return null, for example on the JSON text null, and ofNullable turns
            // that into an empty Optional.
            return Optional.ofNullable( OBJECT_MAPPER.readValue(json, tClass));
        }
        catch (IOException e) {
            // JsonProcessingException extends IOException, so malformed JSON and type mismatches
            // end up here and give an empty Optional.
            log.error(e.getMessage(), e);
        }

        return Optional.empty();
    }

    /**
     * 字节数组反序列化为指定类型
     * */
    public static <T> Optional<T> deserialize(byte[] bytes, Class<T> tClass) {

        //参数检查：空字节数组或类型无法实例化时返回空
        // A null array throws NullPointerException on bytes.length instead of returning empty.
        if(bytes.length == 0 || !canDeserialize(tClass))
            return Optional.empty();


        try {
            // Unlike the String overload, a failure here is swallowed without a log entry.
            return Optional.ofNullable( OBJECT_MAPPER.readValue(bytes, tClass));
        }
        catch (IOException e) {
            // 解析失败返回空
        }
        return Optional.empty();
    }

    /**
     * There is no canDeserialize check here, because a TypeReference describes a generic type such
     * as a List of some element type that has no single Class to inspect.
     */
    public static <T> Optional<T> deserialize(byte[] bytes, TypeReference<T> typeReference) {

        //参数检查：空字节数组直接返回空
        if(bytes.length < 1)
            return Optional.empty();


        try {
            return Optional.ofNullable(OBJECT_MAPPER.readValue(bytes, typeReference));
        }
        catch (IOException e) {
            // 解析失败返回空
        }
        return Optional.empty();
    }

    /**
     * A blank string gives an empty Optional; a parse failure also gives an empty Optional, and
     * nothing is logged.
     */
    public static <T> Optional<T> deserialize(String json, TypeReference<T> typeReference) {

        //参数检查：json为空时返回空
        if(StringUtils.isBlank(json))
            return Optional.empty();


        try {
            return Optional.ofNullable(OBJECT_MAPPER.readValue(json, typeReference));
        }
        catch (IOException e) {
            // 解析失败返回空
        }
        return Optional.empty();
    }
    // </editor-fold>

    // region to json string

    /**
     * object 转换为 json 字符串，格式为 {}
     *
     * @param obj Object
     * @return json 字符串
     */
    public static String toJsonString(final Object obj) {
        if (obj == null) {
            return "{}";
        }
        try {
            // Same as serialize but without the "[]" fallback: any failure, even for an array or
            // collection, gives "{}".
            return getObjectMapper().writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            log.error(e.getMessage(), e);
            return "{}";
        }
    }
    // endregion

    /**
     * json 转 map
     *
     * @param json json
     * @return map
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> json2Map(final String json) {
        if(StringUtils.isBlank(json)) {
            // Blank input gives an empty map, while a parse failure returns null at the end, so
            // callers must handle both results.
            return new HashMap<>(0);
        }
        try {
            // The raw Map.class target lets Jackson build a LinkedHashMap whose values are nested
            // maps, lists, strings, numbers or booleans; the cast to Map<String, Object> is
            // unchecked.
            return getObjectMapper().readValue(json, Map.class);
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * map 转 json
     * @param map map
     * @return json
     */
    public static String map2Json(final Map<String, Object> map) {
        // A null or empty map gives "{}" without calling the mapper, which is the same text the
        // mapper would write for an empty map.
        if (map == null || map.isEmpty()) {
            return "{}";
        }
        try {
            return getObjectMapper().writeValueAsString(map);
        } catch (JsonProcessingException e) {
            log.error(e.getMessage(), e);
        }
        return "{}";
    }

    /**
     * 工具方法： 检查字段的内容是否为json
     *
     * @param str 字段字符串
     * @return true | false
     */
    public static boolean isJson(String str) {
        if (str == null || "".equals(str)) {
            return false;
        }
        try {
            // Only a JSON object passes: an array such as [1,2] or a bare number cannot be read as
            // a Map, so it returns false.
            JsonUtils.getObjectMapper().readValue(str, Map.class);
            return true;
        } catch (Throwable ignore) {
            // Catching Throwable makes every failure, not only parse errors, count as not JSON.
            return false;
        }
    }

    public static boolean canDeserialize(Class<?> clazz) {
        if(Objects.isNull(clazz))
            return false;

        // An interface also carries the abstract modifier, so the first test already rejects
        // interfaces; the second test just states it openly.
        int mod = clazz.getModifiers(); // 获取类的修饰符
        if(Modifier.isAbstract(mod) || Modifier.isInterface(mod))// 检查是否是抽象类或接口
            return false;
        try {
            // getDeclaredConstructor looks at constructors of any access level, so a private
            // no-argument constructor is enough to return true.
            clazz.getDeclaredConstructor();
            return true;
        } catch (NoSuchMethodException e) {
            // Boxed values, records and constructor creators have none: the mapper judges them.
            return OBJECT_MAPPER.canDeserialize(OBJECT_MAPPER.constructType(clazz));
        }
    }
}
