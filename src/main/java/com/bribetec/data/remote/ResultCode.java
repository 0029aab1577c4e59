/*
 * Maps the result codes carried in server replies to message text. Each constant pairs a code
 * string with text taken from ResultMessages, except the last three, whose messages are written
 * here. messageForCode is the lookup: it scans values() for an exact string match and returns that
 * constant's message, or null when nothing matches. getAll hands out the same constants as a fresh
 * array. Because message is not final, a change to it is seen by every later lookup for that
 * constant.
 */
package com.bribetec.data.remote;

import messages.ResultMessages;

/**
 * No two constants share a code string, so any lookup matches at most one constant.
 */
public enum ResultCode {

   /**
    * Codes are six-digit strings except the group 101 to 109 further down, which are three digits.
    * Matching is by exact string, so a numeric value such as 0 cannot be looked up without its
    * leading zeros. "000000" is also the value refreshTokenSync in ApiClient accepts as success.
    */
   C000000("000000", ResultMessages.MSG_000000),
   C000001("000001", ResultMessages.MSG_000001),
   C000002("000002", ResultMessages.MSG_000002),
   C000003("000003", ResultMessages.MSG_000003),
   C000004("000004", ResultMessages.MSG_000004),
   C000005("000005", ResultMessages.MSG_000005),
   C000006("000006", ResultMessages.MSG_000006),
   C000007("000007", ResultMessages.MSG_000007),
   C000008("000008", ResultMessages.MSG_000008),
   C000009("000009", ResultMessages.MSG_000009),
   C000010("000010", ResultMessages.MSG_000010),
   C000011("000011", ResultMessages.MSG_000011),
   /**
    * Declaration order is not numeric order: 100015 and 100500 come right after 100006. ordinal()
    * and compareTo therefore rank them before 100007, and code that sorts by ordinal must not
    * assume ascending codes.
    */
   C100000("100000", ResultMessages.MSG_100000),
   C100001("100001", ResultMessages.MSG_100001),
   C100002("100002", ResultMessages.MSG_100002),
   C100003("100003", ResultMessages.MSG_100003),
   C100004("100004", ResultMessages.MSG_100004),
   C100005("100005", ResultMessages.MSG_100005),
   C100006("100006", ResultMessages.MSG_100006),
   C100015("100015", ResultMessages.MSG_100015),
   C100500("100500", ResultMessages.MSG_100500),
   C100007("100007", ResultMessages.MSG_100007),
   C100008("100008", ResultMessages.MSG_100008),
   C100009("100009", ResultMessages.MSG_100009),
   C100010("100010", ResultMessages.MSG_100010),
   C100011("100011", ResultMessages.MSG_100011),
   C100012("100012", ResultMessages.MSG_100012),
   C100013("100013", ResultMessages.MSG_100013),
   C100014("100014", ResultMessages.MSG_100014),
   C100016("100016", ResultMessages.MSG_100016),
   C100018("100018", ResultMessages.MSG_100018),
   /**
    * 100699 sits between 100018 and 100019, and no constant has 100017, so a reply with "100017"
    * gets null from messageForCode.
    */
   C100699("100699", ResultMessages.MSG_100699),
   C100019("100019", ResultMessages.MSG_100019),
   C100020("100020", ResultMessages.MSG_100020),
   C100021("100021", ResultMessages.MSG_100021),
   C100104("100104", ResultMessages.MSG_100104),
   C100105("100105", ResultMessages.MSG_100105),
   C100106("100106", ResultMessages.MSG_100106),
   C100107("100107", ResultMessages.MSG_100107),
   C100108("100108", ResultMessages.MSG_100108),
   C100109("100109", ResultMessages.MSG_100109),
   C101100("101100", ResultMessages.MSG_101100),
   C101101("101101", ResultMessages.MSG_101101),
   C101102("101102", ResultMessages.MSG_101102),
   C101103("101103", ResultMessages.MSG_101103),
   C101104("101104", ResultMessages.MSG_101104),
   C101105("101105", ResultMessages.MSG_101105),
   C101106("101106", ResultMessages.MSG_101106),
   C101107("101107", ResultMessages.MSG_101107),
   C101108("101108", ResultMessages.MSG_101108),
   C101109("101109", ResultMessages.MSG_101109),
   C101110("101110", ResultMessages.MSG_101110),
   C101111("101111", ResultMessages.MSG_101111),
   C101112("101112", ResultMessages.MSG_101112),
   C101113("101113", ResultMessages.MSG_101113),
   C101114("101114", ResultMessages.MSG_101114),
   C101115("101115", ResultMessages.MSG_101115),
   C101116("101116", ResultMessages.MSG_101116),
   C101117("101117", ResultMessages.MSG_101117),
   C101118("101118", ResultMessages.MSG_101118),
   C102100("102100", ResultMessages.MSG_102100),
   C102101("102101", ResultMessages.MSG_102101),
   C102102("102102", ResultMessages.MSG_102102),
   C102103("102103", ResultMessages.MSG_102103),
   C102104("102104", ResultMessages.MSG_102104),
   C102105("102105", ResultMessages.MSG_102105),
   C102106("102106", ResultMessages.MSG_102106),
   C102107("102107", ResultMessages.MSG_102107),
   C102108("102108", ResultMessages.MSG_102108),
   C102109("102109", ResultMessages.MSG_102109),
   C102110("102110", ResultMessages.MSG_102110),
   C102111("102111", ResultMessages.MSG_102111),
   C102112("102112", ResultMessages.MSG_102112),
   C102113("102113", ResultMessages.MSG_102113),
   C102114("102114", ResultMessages.MSG_102114),
   C103100("103100", ResultMessages.MSG_103100),
   C103101("103101", ResultMessages.MSG_103101),
   C103102("103102", ResultMessages.MSG_103102),
   C103103("103103", ResultMessages.MSG_103103),
   C103104("103104", ResultMessages.MSG_103104),
   C103105("103105", ResultMessages.MSG_103105),
   C103106("103106", ResultMessages.MSG_103106),
   C103107("103107", ResultMessages.MSG_103107),
   C103108("103108", ResultMessages.MSG_103108),
   C103109("103109", ResultMessages.MSG_103109),
   C103110("103110", ResultMessages.MSG_103110),
   C103111("103111", ResultMessages.MSG_103111),
   C103112("103112", ResultMessages.MSG_103112),
   C103113("103113", ResultMessages.MSG_103113),
   C103114("103114", ResultMessages.MSG_103114),
   C103115("103115", ResultMessages.MSG_103115),
   C103116("103116", ResultMessages.MSG_103116),
   C103117("103117", ResultMessages.MSG_103117),
   C103118("103118", ResultMessages.MSG_103118),
   C103119("103119", ResultMessages.MSG_103119),
   C103120("103120", ResultMessages.MSG_103120),
   C103121("103121", ResultMessages.MSG_103121),
   C103122("103122", ResultMessages.MSG_103122),
   C103123("103123", ResultMessages.MSG_103123),
   C103124("103124", ResultMessages.MSG_103124),
   C103125("103125", ResultMessages.MSG_103125),
   C103126("103126", ResultMessages.MSG_103126),
   C103127("103127", ResultMessages.MSG_103127),
   C103128("103128", ResultMessages.MSG_103128),
   C103129("103129", ResultMessages.MSG_103129),
   C103130("103130", ResultMessages.MSG_103130),
   C103131("103131", ResultMessages.MSG_103131),
   C103132("103132", ResultMessages.MSG_103132),
   C103133("103133", ResultMessages.MSG_103133),
   C103134("103134", ResultMessages.MSG_103134),
   C104100("104100", ResultMessages.MSG_104100),
   C104101("104101", ResultMessages.MSG_104101),
   C104102("104102", ResultMessages.MSG_104102),
   C104103("104103", ResultMessages.MSG_104103),
   C104104("104104", ResultMessages.MSG_104104),
   C104105("104105", ResultMessages.MSG_104105),
   C104106("104106", ResultMessages.MSG_104106),
   C104107("104107", ResultMessages.MSG_104107),
   C104108("104108", ResultMessages.MSG_104108),
   C104109("104109", ResultMessages.MSG_104109),
   C104110("104110", ResultMessages.MSG_104110),
   C104111("104111", ResultMessages.MSG_104111),
   C104112("104112", ResultMessages.MSG_104112),
   C104113("104113", ResultMessages.MSG_104113),
   C104114("104114", ResultMessages.MSG_104114),
   C104115("104115", ResultMessages.MSG_104115),
   C104116("104116", ResultMessages.MSG_104116),
   C104117("104117", ResultMessages.MSG_104117),
   C104118("104118", ResultMessages.MSG_104118),
   C104119("104119", ResultMessages.MSG_104119),
   C104120("104120", ResultMessages.MSG_104120),
   C104121("104121", ResultMessages.MSG_104121),
   C104122("104122", ResultMessages.MSG_104122),
   C104123("104123", ResultMessages.MSG_104123),
   C104124("104124", ResultMessages.MSG_104124),
   C104125("104125", ResultMessages.MSG_104125),
   C104126("104126", ResultMessages.MSG_104126),
   C104127("104127", ResultMessages.MSG_104127),
   C104128("104128", ResultMessages.MSG_104128),
   C104129("104129", ResultMessages.MSG_104129),
   C104130("104130", ResultMessages.MSG_104130),
   C104131("104131", ResultMessages.MSG_104131),
   C104132("104132", ResultMessages.MSG_104132),
   C104133("104133", ResultMessages.MSG_104133),
   C104134("104134", ResultMessages.MSG_104134),
   C104135("104135", ResultMessages.MSG_104135),
   C104136("104136", ResultMessages.MSG_104136),
   C105100("105100", ResultMessages.MSG_105100),
   C105101("105101", ResultMessages.MSG_105101),
   C105102("105102", ResultMessages.MSG_105102),
   C105103("105103", ResultMessages.MSG_105103),
   C105104("105104", ResultMessages.MSG_105104),
   C105105("105105", ResultMessages.MSG_105105),
   C105106("105106", ResultMessages.MSG_105106),
   C105107("105107", ResultMessages.MSG_105107),
   C105108("105108", ResultMessages.MSG_105108),
   C105109("105109", ResultMessages.MSG_105109),
   C105110("105110", ResultMessages.MSG_105110),
   C105111("105111", ResultMessages.MSG_105111),
   /**
    * 105121 is declared between 105111 and 105112, ahead of 105112 to 105120, and getAll keeps
    * that position.
    */
   C105121("105121", ResultMessages.MSG_105121),
   C105112("105112", ResultMessages.MSG_105112),
   C105113("105113", ResultMessages.MSG_105113),
   C105114("105114", ResultMessages.MSG_105114),
   C105115("105115", ResultMessages.MSG_105115),
   C105116("105116", ResultMessages.MSG_105116),
   C105117("105117", ResultMessages.MSG_105117),
   C105118("105118", ResultMessages.MSG_105118),
   C105119("105119", ResultMessages.MSG_105119),
   C105120("105120", ResultMessages.MSG_105120),
   C105122("105122", ResultMessages.MSG_105122),
   C105123("105123", ResultMessages.MSG_105123),
   C105124("105124", ResultMessages.MSG_105124),
   C105125("105125", ResultMessages.MSG_105125),
   C105126("105126", ResultMessages.MSG_105126),
   C105127("105127", ResultMessages.MSG_105127),
   C105128("105128", ResultMessages.MSG_105128),
   C105129("105129", ResultMessages.MSG_105129),
   C105130("105130", ResultMessages.MSG_105130),
   C105131("105131", ResultMessages.MSG_105131),
   C105132("105132", ResultMessages.MSG_105132),
   C105133("105133", ResultMessages.MSG_105133),
   /**
    * Three-digit codes. "101" is a different code from "101100", because lookups never match on a
    * prefix. The first of this group is named S101, so ResultCode.valueOf("C101") throws
    * IllegalArgumentException.
    */
   S101("101", ResultMessages.MSG_101),
   C102("102", ResultMessages.MSG_102),
   C103("103", ResultMessages.MSG_103),
   C104("104", ResultMessages.MSG_104),
   C105("105", ResultMessages.MSG_105),
   C106("106", ResultMessages.MSG_106),
   C107("107", ResultMessages.MSG_107),
   C108("108", ResultMessages.MSG_108),
   C109("109", ResultMessages.MSG_109),

    /**
     * These three use fixed English text instead of ResultMessages entries, with codes 999997 to
     * 999999. For example, messageForCode("999999") returns "net error".
     */
    RESULT_NULL("999997", "result is null"),
    RESULT_JSON_ERROR("999998", "result json error"),
    RESULT_NET_ERROR("999999", "net error");

    /**
     * Fixed per constant; it is the key messageForCode compares against.
     */
    public final String code;
    /**
     * Public and not final, so assigning it changes the message for every holder of the constant,
     * since each enum constant is a single shared object.
     */
    public String message;

    /**
     * Runs once per constant when the enum is first initialised, copying the given text into
     * message at that point.
     */
    ResultCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

   /**
    * Builds a new array on each call, listing the constants in declaration order, so a caller may
    * reorder or overwrite it without touching the enum. The list is written out by hand, so a
    * constant added to the declarations shows up here only if it is also added to this array.
    */
   public static ResultCode[] getAll() {
      return new ResultCode[]{C000000, C000001, C000002, C000003, C000004, C000005, C000006, C000007, C000008, C000009, C000010, C000011, C100000, C100001, C100002, C100003, C100004, C100005, C100006, C100015, C100500, C100007, C100008, C100009, C100010, C100011, C100012, C100013, C100014, C100016, C100018, C100699, C100019, C100020, C100021, C100104, C100105, C100106, C100107, C100108, C100109, C101100, C101101, C101102, C101103, C101104, C101105, C101106, C101107, C101108, C101109, C101110, C101111, C101112, C101113, C101114, C101115, C101116, C101117, C101118, C102100, C102101, C102102, C102103, C102104, C102105, C102106, C102107, C102108, C102109, C102110, C102111, C102112, C102113, C102114, C103100, C103101, C103102, C103103, C103104, C103105, C103106, C103107, C103108, C103109, C103110, C103111, C103112, C103113, C103114, C103115, C103116, C103117, C103118, C103119, C103120, C103121, C103122, C103123, C103124, C103125, C103126, C103127, C103128, C103129, C103130, C103131, C103132, C103133, C103134, C104100, C104101, C104102, C104103, C104104, C104105, C104106, C104107, C104108, C104109, C104110, C104111, C104112, C104113, C104114, C104115, C104116, C104117, C104118, C104119, C104120, C104121, C104122, C104123, C104124, C104125, C104126, C104127, C104128, C104129, C104130, C104131, C104132, C104133, C104134, C104135, C104136, C105100, C105101, C105102, C105103, C105104, C105105, C105106, C105107, C105108, C105109, C105110, C105111, C105121, C105112, C105113, C105114, C105115, C105116, C105117, C105118, C105119, C105120, C105122, C105123, C105124, C105125, C105126, C105127, C105128, C105129, C105130, C105131, C105132, C105133, S101, C102, C103, C104, C105, C106, C107, C108, C109, RESULT_NULL, RESULT_JSON_ERROR, RESULT_NET_ERROR};
   }

   /**
    * A linear search: values() copies the constant array on every call, and the loop compares up
    * to 193 codes, so an unknown code costs a full scan. Example: "000000" matches the first
    * constant and returns its ResultMessages text, while "12345" matches nothing and returns null.
    */
   public static String messageForCode(String code) {
      for (ResultCode item : values()) {
         // item.code is never null, so equals is called on it, and a null argument simply compares
         // unequal every time.
         if (item.code.equals(code)) {
            return item.message;
         }
      }
      // Null, rather than an empty string or RESULT_NULL's text, marks an unknown code, including
      // a null argument, so callers must handle a null message.
      return null;
   }
}
