// Stand-in: plain declarations of outside library code under the names this code uses, that no job runs.
package unnamed;

import java.util.HashMap;

interface Rule { void apply(Object subject, Object target); }
class Target {}
class AttributeKey {}
class DataValue {}
class EntryKey {}
class FieldKey {}
class PropertyKey {}
class AttributeTag { AttributeTag(int t) {} }
class DataValueTag { DataValueTag(int t) {} }
class EntryTag { EntryTag(int t) {} }
class FieldTag { FieldTag(int t) {} }
class PropertyTag { PropertyTag(int t) {} }
class Matchers {
    static void freeze(Object m) {}
    static void verify(Object s) {}
    static HashMap attributeMap(Class k, Object v) { return null; }
    static HashMap dataValueMap(Class k, Object v) { return null; }
    static HashMap entryMap(Class k, Object v) { return null; }
    static HashMap fieldMap(Class k, Object v) { return null; }
    static HashMap propertyMap(Class k, Object v) { return null; }
    static Object nextAttributeTag(Object m, int t) { return null; }
    static Object nextDataValueTag(Object m, int t) { return null; }
    static Object nextEntryTag(Object m, int t) { return null; }
    static Object nextFieldTag(Object m, int t) { return null; }
    static Object nextPropertyTag(Object m, int t) { return null; }
}
