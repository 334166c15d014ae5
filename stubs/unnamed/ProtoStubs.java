// Stand-in: plain declarations of outside library code under decompiled names, that no job runs.
package unnamed;

abstract class Dq {
    static void d(Class c, Dq i) {}
    static void registerDefaultInstance(Class c, Dq i) {}
    abstract Object i(int m, Dq a);
    Object dynamicMethod(int c, ProtoMessage a) { return null; }
}
class Jq {}
class ar { static Jq d; }
class bq {}
class br { br(Object m, String s, Object[] o) {} }
class Mp { Mp(Object m) {} }
class MessageSchemaInfo { MessageSchemaInfo(Object m, String s, Object[] o) {} }
class MessageBuilder { MessageBuilder(ProtoMessage m) {} }
class ProtoMessageIBuilder { ProtoMessageIBuilder(Object m) {} }
class ProtoMessageJBuilder { ProtoMessageJBuilder(Object m) {} }
class ProtoMessageKBuilder { ProtoMessageKBuilder(Object m) {} }
class ProtoMessageMBuilder { ProtoMessageMBuilder(Object m) {} }
class ProtoMessageNBuilder { ProtoMessageNBuilder(Object m) {} }
class ProtoMessageOBuilder { ProtoMessageOBuilder(Object m) {} }
class ProtoMessagePBuilder { ProtoMessagePBuilder(Object m) {} }
class ProtoMessageRBuilder { ProtoMessageRBuilder(Object m) {} }
class ProtoList {}
class ProtoLists { static ProtoList EMPTY; }
class IntProtoList {}
class IntProtoLists { static IntProtoList EMPTY; }
class KeyMessage {}
class ValueMessage {}
class ResultPayload {}
class ResultStatus {}
class PointMessage {}
class ItemMessage {}
class ConfigMessage {}
class TagEnum { static Object VERIFIER; }
class IdEnum { static Object VERIFIER; }
