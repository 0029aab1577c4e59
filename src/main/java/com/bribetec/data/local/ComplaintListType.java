/*
 * Decoding with this token gives elements as Gson's generic maps, lists, strings, numbers or
 * booleans.
 */
package com.bribetec.data.local;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Subclassing TypeToken keeps the List<Object> type argument at runtime, which Gson needs to
 * deserialize a generic list.
 */
class ComplaintListType extends TypeToken<List<Object>> {
    public ComplaintListType() {
    }
}
