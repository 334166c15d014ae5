// Stand-in: plain declarations of outside library code (a message base and its helpers), that no job runs.
package unnamed;

abstract class ProtoMessage {
    /**
     * Empty here; protobuf-lite's registerDefaultInstance stores the instance in a per-class map.
     */
    static void registerDefaultInstance(Class c, ProtoMessage i) {}
    abstract Object dynamicMethod(int c, ProtoMessage a);
}
class ItemListMessageBuilder { ItemListMessageBuilder(Object m) {} }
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
