/*
 * Model holding one list of achievement strings, read and written by name through get and put
 * under the key "achievements"; any other key throws UnsupportedOperationException.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import java.util.List;

public class ModelTribeAchievementsSelected extends Model {

    public List<String> achievements;

    @Override
    public Object get(String field) {
        if (field.equals("achievements")) {
            return achievements;
        } else {
            throw new UnsupportedOperationException("Field does not exist: " + field);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void put(String field, Object value) {
        if (field.equals("achievements")) {
            // The cast checks only that the value is a List, so a non-List fails here while wrong
            // element types fail only later, when elements are read.
            achievements = (List<String>) value;
        } else {
            throw new UnsupportedOperationException("Field does not exist: " + field);
        }
    }

}
