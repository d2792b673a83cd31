/*
 * Makes a deep copy of the entity by writing it with Java object serialization into an in-memory
 * byte array and reading it back. clone returns that copy and turns a failed copy into
 * CloneNotSupportedException, so every field reachable from the entity must be serializable.
 */
package com.v.service.lib.base.entity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * @description   基本实体类
 **/
public abstract class BaseEntity<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    @SuppressWarnings("unchecked")
    public T copyEntity() {
        // Stays null when writing or reading fails, for example a NotSerializableException thrown
        // for a field, so callers get null instead of an exception.
        T temp = null;
        ByteArrayOutputStream out = null;
        ObjectOutputStream st = null;
        try {
            out = new ByteArrayOutputStream();
            st = new ObjectOutputStream(out);
            st.writeObject(BaseEntity.this);
            ByteArrayInputStream bi = new ByteArrayInputStream(out.toByteArray());
            ObjectInputStream si = new ObjectInputStream(bi);
            // The cast is unchecked, so a T that is not the subclass's own type only fails where
            // the caller uses the result.
            temp = (T) si.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (st != null) {
                try {
                    st.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return temp;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        T copy = copyEntity();
        if (copy == null) {
            throw new CloneNotSupportedException("entity can not be serialized: " + getClass().getName());
        }
        return copy;
    }
}
