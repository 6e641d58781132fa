package com.dalrario.lanfutun.net.bean;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * Base for response beans; Serializable so subclasses can be passed in intents or bundles.
 */
public class LFTBean  implements Serializable{

    // Copies each JSON value into the bean's declared field of the same name; failures are ignored.
    public static void toBean(JSONObject data, Object bean) {
        try {
            Class cls = bean.getClass();
            Field[] fields = cls.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                String name = field.getName();
                Object value = data.opt(name);
                if (value != null) {
                    // Assignment needs the JSON value's runtime type to match the field; one
                    // mismatch aborts the whole loop via the catch, leaving later fields unset.
                    // Only fields declared on the bean's own class are copied, not inherited ones.
                    field.set(bean, value);
                }
            }
        }catch (Exception ignored){
        }
    }
}
