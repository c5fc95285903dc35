// Stand-in for DataFixerUpper's DynamicOps: converts a format to and from plain Java values
// (String, Number, Boolean, List<Object>, Map<String, Object>), which the stand-in codecs read and write.
package com.mojang.serialization;

public interface DynamicOps<T> {
    Object toJava(T input);

    T fromJava(Object value);
}
