/*
 * Runs under Robolectric and pins down JsonUtils behaviour with small fixtures. Account inherits
 * id from Base and mixes plain fields with static, transient and List ones. Item converts itself
 * through JsonSerializable and has only a private constructor, while NoDefault has no no-argument
 * constructor. The tests cover parsing into new and existing objects, lists and maps, writing
 * JSON, and the type checks that FieldInfo uses.
 */
package com.mobile.auth.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    static class Base {
        String id;
    }

    /**
     * TAG is static and secret is transient, so both are expected to be skipped. tags is a List,
     * which no type check accepts, so it is expected in the unhandled list.
     */
    static class Account extends Base {
        static String TAG;
        transient String secret;
        String user;
        long balance;
        List<String> tags;
    }

    static class Item implements JsonSerializable {
        String id;

        private Item() {
        }

        @Override
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("id", id);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return json;
        }

        @Override
        public void fromJson(JSONObject json) {
            id = json.optString("id");
        }
    }

    /**
     * Only an int constructor exists, so a factory for this type is expected to return null
     * instead of an instance.
     */
    static class NoDefault {
        NoDefault(int x) {
        }
    }

    /**
     * The anonymous subclass records Item as its generic argument, and several tests share it.
     */
    private static final JsonTypeFactory<Item> ITEMS = new JsonTypeFactory<Item>() {};

    /**
     * Reduces fields to names so that expected lists compare by name and order.
     */
    private static List<String> names(List<Field> fields) {
        List<String> names = new ArrayList<String>();
        for (Field f : fields) {
            names.add(f.getName());
        }
        return names;
    }

    @Test
    public void newInstanceUsesPrivateConstructorAndNeedsOne() {
        assertNotNull(ITEMS.newInstance());
        assertNull(new JsonTypeFactory<NoDefault>() {}.newInstance());
    }

    @Test
    public void parseObjectMapsFieldsOfHierarchyAndReportsUnhandled() throws Exception {
        List<Field> unhandled = new ArrayList<Field>();
        // The JSON carries TAG and secret keys on purpose. The asserts show that static and
        // transient fields stay untouched even when their key is present, while id, inherited from
        // Base, is still set.
        Account a = JsonUtils.parseObject(new JSONObject(
                "{\"id\":\"z9\",\"user\":\"ann\",\"balance\":12,\"tags\":[\"x\"],\"TAG\":\"no\",\"secret\":\"no\"}"),
                new JsonTypeFactory<Account>() {}, unhandled);
        assertEquals("z9", a.id);
        assertEquals("ann", a.user);
        assertEquals(12L, a.balance);
        assertNull(Account.TAG);
        assertNull(a.secret);
        assertEquals(Arrays.asList("tags"), names(unhandled));
    }

    @Test
    public void parseObjectLetsSerializableReadItself() throws Exception {
        List<Field> unhandled = new ArrayList<Field>();
        Item item = JsonUtils.parseObject(new JSONObject("{\"id\":\"q\"}"), ITEMS, unhandled);
        assertEquals("q", item.id);
        assertTrue(unhandled.isEmpty());
    }

    @Test
    public void fillObjectKeepsMissingAndReportsMisfits() throws Exception {
        Account a = new Account();
        a.user = "ann";
        a.balance = 7;
        List<Field> unhandled = new ArrayList<Field>();
        // Only user is present and it holds a number, so it is reported and stays "ann". balance
        // keeps 7 because its key is missing, and that is not reported. tags is reported as
        // unmappable, and the expected order is user, then tags.
        assertSame(a, JsonUtils.fillObject(new JSONObject("{\"user\":5}"), a, unhandled));
        assertEquals("ann", a.user);
        assertEquals(7L, a.balance);
        assertEquals(Arrays.asList("user", "tags"), names(unhandled));
    }

    @Test
    public void parseListSkipsEmptyEntries() {
        // The empty-string entry is expected to be skipped without failing the list, which leaves
        // one item.
        List<Item> items = JsonUtils.parseList("[\"\",{\"id\":\"a\"}]", ITEMS);
        assertEquals(1, items.size());
        assertEquals("a", items.get(0).id);
    }

    @Test
    public void parseListGivesNullForEmptyBadOrNonObjectInput() throws Exception {
        // An empty array gives null rather than an empty list. One non-object element such as 5
        // makes the whole list null, and so does text that is not JSON.
        assertNull(JsonUtils.parseArray(new JSONArray(), ITEMS));
        assertNull(JsonUtils.parseList("[{\"id\":\"a\"},5]", ITEMS));
        assertNull(JsonUtils.parseList("not json", ITEMS));
    }

    @Test
    public void errorsArePrintedByErrorReporter() {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // System.err is swapped for a buffer and restored in finally so other tests keep the real
        // stream. The null input is expected to be caught and its NullPointerException trace
        // printed there.
        System.setErr(new PrintStream(out, true));
        try {
            assertNull(JsonUtils.parseList(null, ITEMS));
        } finally {
            System.setErr(err);
        }
        assertTrue(out.toString().contains("NullPointerException"));
    }

    @Test
    public void readsMaps() throws Exception {
        // The string "2" is expected to be converted to the integer 2.
        Map<String, Integer> ints = JsonUtils.parseIntMap("{\"a\":1,\"b\":\"2\"}");
        assertEquals(Integer.valueOf(1), ints.get("a"));
        assertEquals(Integer.valueOf(2), ints.get("b"));
        Map<String, String> strings = JsonUtils.toStringMap(new JSONObject("{\"a\":1,\"b\":\"x\"}"));
        assertEquals("1", strings.get("a"));
        assertEquals("x", strings.get("b"));
    }

    @Test
    public void mapsAreNullForEmptyOrUnreadableInput() throws Exception {
        // Empty text and an empty object both give null. A single value that cannot become an int,
        // such as "x", discards the whole map.
        assertNull(JsonUtils.parseIntMap(""));
        assertNull(JsonUtils.parseIntMap("{}"));
        assertNull(JsonUtils.parseIntMap("{\"a\":1,\"b\":\"x\"}"));
        assertNull(JsonUtils.toStringMap(new JSONObject()));
    }

    @Test
    public void toJsonArrayWritesEachObject() {
        Item item = ITEMS.newInstance();
        item.id = "a";
        assertEquals("[{\"id\":\"a\"}]", JsonUtils.toJsonArray(Collections.singletonList(item)).toString());
        // A null collection gives an empty array rather than null.
        assertEquals(0, JsonUtils.toJsonArray(null).length());
    }

    @Test
    public void toJsonObjectWritesMappableFields() {
        Account a = new Account();
        a.id = "z9";
        a.balance = 12;
        a.secret = "s";
        Account.TAG = "t";
        List<Field> unhandled = new ArrayList<Field>();
        // Only id and balance are expected, giving 2 keys, because user and tags are null, secret
        // is transient and TAG is static. tags is still reported as unhandled even though its
        // value is null.
        JSONObject json = JsonUtils.toJsonObject(a, unhandled);
        // Resetting TAG right after the call keeps the static value out of the parse test, which
        // expects TAG to stay null.
        Account.TAG = null;
        assertEquals("z9", json.optString("id"));
        assertEquals(12L, json.optLong("balance"));
        assertEquals(2, json.length());
        assertEquals(Arrays.asList("tags"), names(unhandled));
        assertFalse(JsonUtils.toJsonObjectFiltered(a, null, true).has("user"));
    }

    @Test
    public void typeChecksTakeExactClassesAndArrays() {
        // The checks accept primitives, their wrappers and one-dimensional arrays of them. They
        // reject Number, two-dimensional arrays and null. CharSequence[] passes but CharBuffer,
        // which implements CharSequence, does not, so classes are matched exactly.
        assertTrue(JsonUtils.isNumericType(long.class) && JsonUtils.isNumericType(Double[].class));
        assertTrue(JsonUtils.isStringType(String.class) && JsonUtils.isStringType(CharSequence[].class));
        assertTrue(JsonUtils.isByteOrCharType(char[].class) && JsonUtils.isByteOrCharType(Byte.class));
        assertTrue(JsonUtils.isBooleanType(boolean.class) && JsonUtils.isBooleanType(Boolean[].class));
        assertFalse(JsonUtils.isNumericType(Number.class) || JsonUtils.isNumericType(int[][].class));
        assertFalse(JsonUtils.isStringType(CharBuffer.class) || JsonUtils.isBooleanType(null));
        assertFalse(JsonUtils.isByteOrCharType(Object.class));
    }
}
