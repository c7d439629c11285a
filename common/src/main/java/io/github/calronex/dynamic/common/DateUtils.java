package io.github.calronex.dynamic.common;

import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.time.temporal.Temporal;
import java.time.temporal.TemporalAccessor;
import java.time.temporal.TemporalField;
import java.time.temporal.ValueRange;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * <p>
 * DateUtils
 * <p/>
 * 日期处理
 */
public final class DateUtils {

    /**
     * 默认日期时间格式
     */
    private static DateTimeFormatter defaultDateTimePattern = DatePattern.getPattern("yyyy/MM/dd HH:mm:ss");

    /**
     * 默认日期格式
     */
    private static DateTimeFormatter defaultDatePattern = DatePattern.getPattern("yyyy/MM/dd");

    /**
     * 默认时间格式
     */
    private static DateTimeFormatter defaultTimePattern = DatePattern.getPattern("HH:mm:ss");

    // region to string

    /**
     * 格式化 date 为 yyyy/MM/dd HH:mm:ss
     *
     * @param date Date
     * @return 字符串
     */
    public static String format(final Date date) {
        return format(date, getDefaultDateTimePattern());
    }

    /**
     * 格式化 date
     *
     * @param date    Date
     * @param pattern 格式
     * @return 字符串
     */
    public static String format(final Date date, final String pattern) {
        return format(date, DatePattern.getPattern(pattern));
    }

    /**
     * 格式化 date
     *
     * @param date    Date
     * @param pattern 格式
     * @return 字符串
     */
    public static String format(final Date date, final DateTimeFormatter pattern) {
        if (date == null) {
            return "";
        }
        // A null pattern falls back to the current default date-time pattern; a null date has
        // already become an empty string.
        final DateTimeFormatter formatter = (pattern == null) ? getDefaultDateTimePattern() : pattern;
        // Date holds only an instant; the system default zone supplies the wall-clock fields.
        final ZonedDateTime zonedDateTime = date.toInstant().atZone(ZoneId.systemDefault());
        return formatter.format(zonedDateTime);
    }

    /**
     * 格式化 instant
     *
     * @param instant Instant
     * @return 字符串
     */
    public static String format(final Instant instant) {
        return format(instant, getDefaultDateTimePattern());
    }

    /**
     * 格式化 instant
     *
     * @param instant Instant
     * @param pattern 格式
     * @return 字符串
     */
    public static String format(final Instant instant, final String pattern) {
        return format(instant, DatePattern.getPattern(pattern));
    }

    /**
     * 格式化 instant
     *
     * @param instant Instant
     * @param pattern 格式
     * @return 字符串
     */
    public static String format(final Instant instant, final DateTimeFormatter pattern) {
        if (instant == null) {
            return "";
        }
        return (pattern == null ? getDefaultDateTimePattern() : pattern).format(instant.atZone(ZoneId.systemDefault()));
    }

    /**
     * 格式化 localTime
     *
     * @param localTime LocalTime
     * @return 字符串
     */
    public static String format(final LocalTime localTime) {
        return format(localTime, getDefaultTimePattern());
    }

    /**
     * 格式化 localTime
     *
     * @param localTime LocalTime
     * @param pattern   格式
     * @return 字符串
     */
    public static String format(final LocalTime localTime, final String pattern) {
        return format(localTime, ofPattern(pattern));
    }

    /**
     * 格式化 localTime
     *
     * @param localTime LocalTime
     * @param pattern   格式
     * @return 字符串
     */
    public static String format(final LocalTime localTime, final DateTimeFormatter pattern) {
        if (localTime == null) {
            return "";
        }
        return (pattern == null ? getDefaultTimePattern() : pattern).format(localTime);
    }

    /**
     * 格式化 localDate
     *
     * @param localDate LocalDate
     * @return 字符串
     */
    public static String format(final LocalDate localDate) {
        return format(localDate, getDefaultDatePattern());
    }

    /**
     * 格式化 localDate
     *
     * @param localDate LocalDate
     * @param pattern   格式
     * @return 字符串
     */
    public static String format(final LocalDate localDate, final String pattern) {
        return format(localDate, DatePattern.getPattern(pattern));
    }

    /**
     * 格式化 localDate
     *
     * @param localDate LocalDate
     * @param pattern   格式
     * @return 字符串
     */
    public static String format(final LocalDate localDate, final DateTimeFormatter pattern) {
        if (localDate == null) {
            return "";
        }
        return (pattern == null ? getDefaultDatePattern() : pattern).format(localDate);
    }

    /**
     * 格式化 localDateTime
     *
     * @param localDateTime LocalDateTime
     * @return 字符串
     */
    public static String format(final LocalDateTime localDateTime) {
        return format(localDateTime, getDefaultDateTimePattern());
    }

    /**
     * 格式化 localDateTime
     *
     * @param localDateTime LocalDateTime
     * @param pattern       格式
     * @return 字符串
     */
    public static String format(final LocalDateTime localDateTime, final String pattern) {
        return format(localDateTime, DatePattern.getPattern(pattern));
    }

    /**
     * 格式化 localDateTime
     *
     * @param localDateTime LocalDateTime
     * @param pattern       格式
     * @return 字符串
     */
    public static String format(final LocalDateTime localDateTime, final DateTimeFormatter pattern) {
        if (localDateTime == null) {
            return "";
        }
        return (pattern == null ? getDefaultDateTimePattern() : pattern).format(localDateTime);
    }

    /**
     * user defined
     *
     * @param temporal TemporalAccessor
     * @return 格式化日期
     */
    public static String format(final TemporalAccessor temporal) {
        // Picks the default pattern that matches the value's fields. OffsetTime uses the time
        // pattern, and OffsetDateTime or ZonedDateTime use the date-time one; the offset or zone
        // is printed only if the pattern asks for it. Unlike the typed overloads, null is not
        // turned into an empty string: it reaches the last branch and throws NullPointerException.
        if (temporal instanceof LocalDateTime ||
                temporal instanceof OffsetDateTime ||
                temporal instanceof ZonedDateTime) {
            return getDefaultDateTimePattern().format(temporal);
        } else if (temporal instanceof LocalDate) {
            return getDefaultDatePattern().format(temporal);
        } else if (temporal instanceof LocalTime || temporal instanceof OffsetTime) {
            return getDefaultTimePattern().format(temporal);
        } else if (temporal instanceof Instant) {
            // Instant has no calendar fields, so it is placed in the system default zone before
            // formatting.
            return getDefaultDateTimePattern().format(((Instant) temporal).atZone(ZoneId.systemDefault()));
        } else {
            // Any other type must supply every field the date-time pattern uses, or formatting
            // throws.
            return getDefaultDateTimePattern().format(temporal);
        }
    }

    /**
     * user defined
     *
     * @param temporal TemporalAccessor
     * @param pattern  格式
     * @return 格式化日期
     */
    public static String format(final TemporalAccessor temporal, final String pattern) {
        return ofPattern(pattern).format(temporal);
    }

    /**
     * user defined
     *
     * @param temporal TemporalAccessor
     * @param pattern  格式
     * @return 格式化日期
     */
    public static String format(final TemporalAccessor temporal, final DateTimeFormatter pattern) {
        // There is no null fallback here: a null pattern or temporal throws NullPointerException.
        return pattern.format(temporal);
    }

    /**
     * 格式化 毫秒数
     *
     * @param millis 毫秒数
     * @return 字符串
     */
    public static String format(final long millis) {
        return format(millis, getDefaultDateTimePattern());
    }

    /**
     * 格式化 毫秒数
     *
     * @param millis  毫秒数
     * @param pattern 格式
     * @return 字符串
     */
    public static String format(final long millis, final String pattern) {
        return format(millis, DatePattern.getPattern(pattern));
    }

    /**
     * 格式化 毫秒数
     *
     * @param millis  毫秒数
     * @param pattern 格式
     * @return 字符串
     */
    public static String format(final long millis, final DateTimeFormatter pattern) {
        final DateTimeFormatter formatter = (pattern == null) ? getDefaultDateTimePattern() : pattern;
        // millis is epoch milliseconds, rendered in the system default zone.
        return formatter.format(toLocalDateTime(millis));
    }
    // endregion

    // region to date

    /**
     * 字符串转换为 date，格式为yyyy/MM/dd HH:mm:ss
     *
     * @param strVal 时间字符串
     * @return java.util.Date
     */
    public static Date parse(final String strVal) {
        return parse(strVal, getDefaultDateTimePattern());
    }

    /**
     * 字符串转换为 date
     *
     * @param strVal 时间字符串
     * @param format 时间格式
     * @return java.util.Date
     */
    public static Date parse(final String strVal, final String format) {
        // The parsed local time is interpreted in the system default zone, so the same string
        // yields different Date values under different zones.
        return Date.from(parseDateTime(strVal, format).atZone(ZoneId.systemDefault()).toInstant());
    }

    /**
     * 字符串转换为 date
     *
     * @param strVal 时间字符串
     * @param format 时间格式
     * @return java.util.Date
     */
    public static Date parse(final String strVal, final DateTimeFormatter format) {
        return Date.from(parseDateTime(strVal, format).atZone(ZoneId.systemDefault()).toInstant());
    }
    // endregion

    // region to LocalDateTime

    /**
     * 字符串转换为 LocalDateTime，格式为yyyy/MM/dd HH:mm:ss
     *
     * @param strVal 时间字符串
     * @return java.time.LocalDateTime
     */
    public static LocalDateTime parseDateTime(final String strVal) {
        return parseDateTime(strVal, getDefaultDateTimePattern());
    }

    /**
     * 字符串转换为 LocalDateTime
     *
     * @param strVal 时间字符串
     * @param format 时间格式
     * @return java.time.LocalDateTime
     */
    public static LocalDateTime parseDateTime(final String strVal, final String format) {
        // LocalDateTime.parse needs both date and time fields, so a date-only pattern such as
        // yyyy/MM/dd throws DateTimeParseException, as does malformed input.
        return LocalDateTime.parse(strVal, DatePattern.getPattern(format));
    }

    /**
     * 字符串转换为 LocalDateTime
     *
     * @param strVal 时间字符串
     * @param format 时间格式
     * @return java.time.LocalDateTime
     */
    public static LocalDateTime parseDateTime(final String strVal, final DateTimeFormatter format) {
        return LocalDateTime.parse(strVal, format);
    }
    // endregion

    // region now

    /**
     * 获取当前 Date
     *
     * @return java.util.Date
     */
    public static Date now() {
        return new Date();
    }

    // endregion

    // region to date

    /**
     * localTime 转换为 date
     *
     * @param localTime LocalTime
     * @return java.util.Date
     */
    public static Date toDate(final LocalTime localTime) {
        // The date part is today's date in the system default zone, so the result changes if calls
        // straddle midnight.
        return toDate(localTime.atDate(LocalDate.now()));
    }

    /**
     * localDate 转换为 date
     *
     * @param localDate LocalDate
     * @return java.util.Date
     */
    public static Date toDate(final LocalDate localDate) {
        // The time of day comes from the current clock rather than being set to midnight, so two
        // calls with the same date return different Date values. Both are read in the system
        // default zone.
        return toDate(localDate.atTime(LocalTime.now()));
    }

    /**
     * LocalDateTime 转换为 date
     *
     * @param localDateTime LocalDateTime
     * @return java.util.Date
     */
    public static Date toDate(final LocalDateTime localDateTime) {
        // The local value is read in the system default zone. A time inside a daylight-saving gap
        // moves forward by the gap length, and an overlap takes the earlier offset.
        return Date.from(localDateTime.atZone(ZoneId.systemDefault()).toInstant());
    }
    // endregion

    // region today up and down

    // region yesterday
    // region yesterday now

    /**
     * 获取昨天当前时间的 LocalDate
     *
     * @return java.time.LocalDate
     */
    public static LocalDate yesterday() {
        // Returns only a date, with no time part.
        return LocalDate.now().minus(1L, ChronoUnit.DAYS);
    }

    /**
     * 获取昨天当前时间的 LocalDate
     *
     * @param temporal a TemporalAccessor
     * @param <T>      temporal 类型
     * @return java.time.temporal.Temporal
     */
    @SuppressWarnings("unchecked")
    public static <T extends Temporal> T yesterday(final T temporal) {
        // For an Instant, one day is exactly 86,400 seconds. For ZonedDateTime it is one calendar
        // day, keeping the local time across daylight-saving changes.
        return (T) temporal.minus(1L, ChronoUnit.DAYS);
    }
    // endregion

    /**
     * 获取昨天指定毫秒数时刻的时间
     *
     * @param temporal    a TemporalAccessor
     * @param millisOfDay 当天的毫秒数
     * @param <T>         temporal 类型
     * @return java.time.temporal.Temporal
     */
    @SuppressWarnings("unchecked")
    public static <T extends Temporal> T yesterday(final T temporal, final long millisOfDay) {
        final T yesterday = yesterday(temporal);
        // Setting MILLI_OF_DAY replaces the whole time of day and drops any sub-millisecond part.
        // Only types with a time of day, such as LocalDateTime or ZonedDateTime, accept it; a
        // LocalDate or Instant throws UnsupportedTemporalTypeException. millisOfDay must lie in 0
        // to 86,399,999.
        return (T) yesterday.with(ChronoField.MILLI_OF_DAY, millisOfDay);
    }
    // endregion

    // region yesterday up and down

    /**
     * 获取昨天开始时间
     *
     * @param temporal a TemporalAccessor
     * @param <T>      temporal 类型
     * @return java.time.temporal.Temporal
     */
    public static <T extends Temporal> T startOfYesterday(final T temporal) {
        return yesterday(temporal, ChronoField.MILLI_OF_DAY.range().getMinimum());
    }

    /**
     * 获取昨天结束时间
     *
     * @param temporal a TemporalAccessor
     * @param <T>      temporal 类型
     * @return java.time.temporal.Temporal
     */
    public static <T extends Temporal> T endOfYesterday(final T temporal) {
        // The maximum of MILLI_OF_DAY is 86,399,999, so the result is 23:59:59.999, not the last
        // nanosecond of the day.
        return yesterday(temporal, ChronoField.MILLI_OF_DAY.range().getMaximum());
    }
    // endregion

    // region tomorrow
    // region tomorrow now

    /**
     * 获取明天当前时间的 LocalDate
     *
     * @return java.time.LocalDate
     */
    public static LocalDate tomorrow() {
        return LocalDate.now().plus(1L, ChronoUnit.DAYS);
    }

    /**
     * 获取明天当前时间的 LocalDate
     *
     * @param temporal a TemporalAccessor
     * @param <T>      temporal 类型
     * @return java.time.temporal.Temporal
     */
    @SuppressWarnings("unchecked")
    public static <T extends Temporal> T tomorrow(final T temporal) {
        return (T) temporal.plus(1L, ChronoUnit.DAYS);
    }
    // endregion

    /**
     * 获取明天指定毫秒数时刻的时间
     *
     * @param temporal    a TemporalAccessor
     * @param millisOfDay 当天的毫秒数
     * @param <T>         temporal 类型
     * @return java.time.temporal.Temporal
     */
    @SuppressWarnings("unchecked")
    public static <T extends Temporal> T tomorrow(final T temporal, final long millisOfDay) {
        final T tomorrow = tomorrow(temporal);
        return (T) tomorrow.with(ChronoField.MILLI_OF_DAY, millisOfDay);
    }
    // endregion

    // region tomorrow up and down

    /**
     * 获取明天开始时间
     *
     * @param temporal a TemporalAccessor
     * @param <T>      temporal 类型
     * @return java.time.temporal.Temporal
     */
    public static <T extends Temporal> T startOfTomorrow(final T temporal) {
        return tomorrow(temporal, ChronoField.MILLI_OF_DAY.range().getMinimum());
    }

    /**
     * 获取明天结束时间
     *
     * @param temporal a TemporalAccessor
     * @param <T>      temporal 类型
     * @return java.time.temporal.Temporal
     */
    public static <T extends Temporal> T endOfTomorrow(final T temporal) {
        return tomorrow(temporal, ChronoField.MILLI_OF_DAY.range().getMaximum());
    }
    // endregion

    // endregion

    // region to LocalDateTime
    /**
     * date 转换为 LocalDateTime
     *
     * @param date Date
     * @return java.time.LocalDateTime
     */
    public static LocalDateTime toLocalDateTime(final Date date) {
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
    }

    /**
     * 毫秒数转换为 LocalDateTime
     *
     * @param millis 毫秒数
     * @return java.time.LocalDateTime
     */
    public static LocalDateTime toLocalDateTime(final long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault());
    }
    // endregion

    // region 天数差
    /**
     * 计算两个时间差，返回的是时间差（天数）
     *
     * @param startDate Date
     * @param endDate   Date
     * @return 天数
     */
    public static long daysBetween(final Date startDate, final Date endDate) {
        // Counts whole 24-hour periods between the instants, truncated toward zero, with no regard
        // to calendar days. For example, 23 hours 59 minutes gives 0, and an end before the start
        // gives a negative count.
        return startDate.toInstant().until(endDate.toInstant(), ChronoUnit.DAYS);
    }

    /**
     * 计算两个时间差，返回的是时间差（天数）
     *
     * @param start LocalDateTime
     * @param end   LocalDateTime
     * @return 天数
     */
    public static long daysBetween(final LocalDateTime start, final LocalDateTime end) {
        // Counts whole days on the local time line, truncated. For example, 2024-01-01T23:00 to
        // 2024-01-02T01:00 gives 0, because only 2 hours pass.
        return start.until(end, ChronoUnit.DAYS);
    }

    /**
     * 计算两个时间差，返回的是时间差绝对值（天数）
     *
     * @param startDate Date
     * @param endDate   Date
     * @return 天数
     */
    public static long daysBetweenAbs(final Date startDate, final Date endDate) {
        return Math.abs(daysBetween(startDate, endDate));
    }

    /**
     * 计算两个时间差，返回的是时间差绝对值（天数）
     *
     * @param start LocalDateTime
     * @param end   LocalDateTime
     * @return 天数
     */
    public static long daysBetweenAbs(final LocalDateTime start, final LocalDateTime end) {
        return Math.abs(daysBetween(start, end));
    }
    // endregion

    // region today up and down

    /**
     * 获取 date 当天的开始时间
     *
     * @param date Date
     * @return java.util.Date
     */
    public static Date startOfDay(final Date date) {
        // This round-trips through the system default zone: Date to local time, truncate to
        // midnight, then back to Date. On a day whose midnight falls in a daylight-saving gap, the
        // result is the first valid time after it.
        return toDate(toLocalDateTime(date).with(ChronoField.MILLI_OF_DAY, ChronoField.MILLI_OF_DAY.range().getMinimum()));
    }

    /**
     * 获取 localDateTime 当天的开始时间
     *
     * @param localDateTime LocalDateTime
     * @return java.time.LocalDateTime
     */
    public static LocalDateTime startOfDay(final LocalDateTime localDateTime) {
        // The MILLI_OF_DAY minimum is 0, giving 00:00:00.000 with nanoseconds cleared.
        return localDateTime.with(ChronoField.MILLI_OF_DAY, ChronoField.MILLI_OF_DAY.range().getMinimum());
    }

    /**
     * 获取 localDateTime 当天的最后时间
     *
     * @param localDateTime LocalDateTime
     * @return java.time.LocalDateTime
     */
    public static LocalDateTime endOfDay(final LocalDateTime localDateTime) {
        // The bound is 23:59:59.999 (MILLI_OF_DAY 86,399,999), so a time such as 23:59:59.9995
        // falls after it.
        return localDateTime.with(ChronoField.MILLI_OF_DAY, ChronoField.MILLI_OF_DAY.range().getMaximum());
    }
    // endregion

    // region 计算时间字段附近小于其当前值的范围
    /**
     * 获取指定时间字段附近还剩多少时间
     * <p>
     * <ul>
     * <li>ChronoField.WEEK_OF_MONTH
     * <ul/>
     * 以周.月为单位，计算当前月所属的总周数，然后获取它与当前周相差多少周
     *
     * @param temporalField 时间字段
     * @return long
     */
    public static long remaining(TemporalField temporalField) {
        LocalDateTime localDateTime = LocalDateTime.now();
        // The range is refined by today's date. For DAY_OF_MONTH on the 10th of a 30-day month,
        // the maximum is 30 and the result is 20. The current value comes from a second now() call
        // below.
        ValueRange valueRange = temporalField.rangeRefinedBy(localDateTime);
        long maximum = valueRange.getMaximum();
        long nowField = LocalDateTime.now().get(temporalField);
        return maximum - nowField;
    }
    // endregion

    /**
     * 获取系统的毫秒时间戳
     *
     * @return long
     */
    public static long getMills() {
        return Clock.systemDefaultZone().millis();
    }

    /**
     * 获取该时间的毫秒时间戳
     *
     * @return long
     */
    public static long getMills(Instant instant) {
        return instant.toEpochMilli();
    }

    /**
     * 获取该时间的毫秒时间戳
     *
     * @return long
     */
    public static long getMills(LocalDateTime localDateTime) {
        // The value is read in the system default zone, so the result depends on that zone.
        return localDateTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /**
     * Throwing blocks instantiation even through reflection.
     */
    private DateUtils() {
        throw new UnsupportedOperationException();
    }

    /**
     * 获取默认日期时间格式
     *
     * @return 日期时间格式
     */
    public static DateTimeFormatter getDefaultDateTimePattern() {
        return defaultDateTimePattern;
    }

    /**
     * 设置默认日期时间格式
     */
    public static void setDefaultDateTimePattern(final String defaultDateTimePattern) {
        // Replaces the default for every later call in the JVM that relies on it, including the
        // no-pattern overloads and the null-pattern fallbacks.
        DateUtils.defaultDateTimePattern = DatePattern.getPattern(defaultDateTimePattern);
    }

    /**
     * 获取默认日期格式
     *
     * @return 日期格式
     */
    public static DateTimeFormatter getDefaultDatePattern() {
        return defaultDatePattern;
    }

    /**
     * 设置默认日期格式
     */
    public static void setDefaultDatePattern(final String defaultDatePattern) {
        DateUtils.defaultDatePattern = DatePattern.getPattern(defaultDatePattern);
    }

    /**
     * 获取默认时间格式
     *
     * @return 时间格式
     */
    public static DateTimeFormatter getDefaultTimePattern() {
        return defaultTimePattern;
    }

    /**
     * 设置默认时间格式
     */
    public static void setDefaultTimePattern(final String defaultTimePattern) {
        DateUtils.defaultTimePattern = DatePattern.getPattern(defaultTimePattern);
    }

    /**
     * 根据pattern获取格式
     *
     * @param pattern 时间格式
     * @return java.time.format.DateTimeFormatter
     */
    public static DateTimeFormatter ofPattern(final String pattern) {
        return DatePattern.getPattern(pattern);
    }

    /**
     * 获取开始时间和结束时间之间的每个小时的LocalDateTime集合
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return 每个小时的时间
     */
    public static List<LocalDateTime> getBetweenHour(LocalDateTime startTime, LocalDateTime endTime) {
        // HOURS.between truncates partial hours, and the +1 keeps startTime itself. For example,
        // 10:00 to 13:30 gives 3, producing 10:00, 11:00, 12:00, 13:00. Equal times yield only
        // startTime. An end one to two hours before the start gives limit(0) and an empty list. An
        // end earlier than that gives a negative limit, and Stream.limit throws
        // IllegalArgumentException.
        List<LocalDateTime> list = new ArrayList<>();
        // 计算两个时间的差
        long distanceHour = ChronoUnit.HOURS.between(startTime, endTime);
        // Lambda,迭代输出，用于构造输出列表
        Stream.iterate(startTime, d -> d.plusHours(1))
                .limit(distanceHour + 1)
                .forEach(list::add);
        return list;
    }

    /**
     * 获取开始时间和结束时间之间的每个小时的String集合
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return 每个小时的时间
     */
    public static List<String> getBetweenHourWithFormat(LocalDateTime startTime, LocalDateTime endTime, String format) {
        return formatListTime(getBetweenHour(startTime, endTime), format);
    }

    /**
     * 获取开始时间和结束时间之间的每一天的LocalDateTime集合
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return 每天的时间
     */
    public static List<LocalDateTime> getBetweenDay(LocalDateTime startTime, LocalDateTime endTime) {
        // Same counting as by hour. For example, Jan 1 08:00 to Jan 3 07:00 gives 1, producing Jan
        // 1 08:00 and Jan 2 08:00, because the last partial day is dropped.
        List<LocalDateTime> list = new ArrayList<>();
        // 计算两个时间的差
        long distance = ChronoUnit.DAYS.between(startTime, endTime);
        // Lambda,迭代输出，用于构造输出列表
        Stream.iterate(startTime, d -> d.plusDays(1))
                .limit(distance + 1)
                .forEach(list::add);
        return list;
    }

    /**
     * 获取开始时间和结束时间之间的每一天的String集合
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return 每天的时间
     */
    public static List<String> getBetweenDayWithFormat(LocalDateTime startTime, LocalDateTime endTime, String format) {
        return formatListTime(getBetweenDay(startTime, endTime), format);
    }

    /**
     * 获取开始时间和结束时间之间的每一个月的LocalDateTime集合
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return 每个月的时间
     */
    public static List<LocalDateTime> getBetweenMonth(LocalDateTime startTime, LocalDateTime endTime) {
        // Each element is one month after the previous element, so a clamped day stays clamped:
        // starting Jan 31 gives Feb 28 (29 in a leap year), then Mar 28, Apr 28, and so on.
        List<LocalDateTime> list = new ArrayList<>();
        // 计算两个时间的差
        long distance = ChronoUnit.MONTHS.between(startTime, endTime);
        // Lambda,迭代输出，用于构造输出列表
        Stream.iterate(startTime, d -> d.plusMonths(1))
                .limit(distance + 1)
                .forEach(list::add);
        return list;
    }

    /**
     * 获取开始时间和结束时间之间的每一个月的String集合
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return 每个月的String
     */
    public static List<String> getBetweenMonthWithFormat(LocalDateTime startTime, LocalDateTime endTime, String format) {
        return formatListTime(getBetweenMonth(startTime, endTime), format);
    }

    /**
     * 时间集合格式化
     *
     * @param list   时间集合
     * @param format 格式
     * @return 格式化时间集合
     */
    public static List<String> formatListTime(List<LocalDateTime> list, String format) {
        // Builds a new formatter per element with DateTimeFormatter.ofPattern rather than
        // DatePattern. An invalid pattern throws IllegalArgumentException on the first element,
        // and an empty list never reads the pattern.
        return list.stream()
                .map(d -> d.format(DateTimeFormatter.ofPattern(format)))
                .collect(Collectors.toList());
    }
}
