/*
 * Parameter bag passed between the factory, the strategies and FNSDK. It keeps string values and
 * object values, such as callbacks, in two separate insertion-ordered maps. Static transform
 * methods copy both maps to and from FNParam and SsjjFNParams. When converting from FNParam, an
 * SsjjFNListener stored under consume_listener is wrapped in TransformCallback, so it can be
 * called with FNThirdSdkParams and still receive SsjjFNParams. Copies share the value objects
 * rather than duplicating them.
 */
package com.lanvelor.common.thrid_sdk_factory;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方的相关参数
 * 与 SsjjFNParams 功能相同
 */
public class FNThirdSdkParams implements Serializable {

    /**
     * LinkedHashMap keeps insertion order, which keys() and toString() expose. A repeated key
     * overwrites its value but keeps its first position.
     */
    private final Map<String, String> stringParams = new LinkedHashMap<>();

    private final Map<String, Object> objectParams = new LinkedHashMap<>();

    public FNThirdSdkParams() {
    }

    /**
     * Shallow copy of both maps; a null source gives an empty bag.
     */
    public FNThirdSdkParams(FNThirdSdkParams source) {
        if (source != null) {
            stringParams.putAll(source.stringParams);
            objectParams.putAll(source.objectParams);
        }
    }

    /**
     * Lists public fields, inherited ones included, by reflection; toString uses it only for
     * subclasses. Because f.get(this) + "" never yields null, a field is skipped only when reading
     * it throws.
     */
    private String describeFields() {
        StringBuilder sb = new StringBuilder(1024);

        Field[] fs = this.getClass().getFields();
        if (fs != null) {
            for (Field f : fs) {
                String val = null;
                try {
                    val = f.get(this) + "";
                } catch (Exception e) {
                }
                if (val != null) {
                    sb.append(f.getName());
                    sb.append(" = ");
                    sb.append(val);
                    sb.append("\n");
                }
            }
        }
        return sb.toString();
    }

    /**
     * A null map gives "null" and an empty one gives "[]". Otherwise there is one "key = value"
     * line per entry, so {a=1} becomes "a = 1\n".
     */
    private String mapToString(Map<String, ?> map) {
        if (map == null) {
            return "null";
        }
        if (map.size() == 0) {
            return "[]";
        }
        StringBuilder sb = new StringBuilder(1024);
        for (String key : map.keySet()) {
            sb.append(key);
            sb.append(" = ");
            sb.append(map.get(key) + "");
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * 参数转换方法
     */
    public static FNThirdSdkParams transformFromFNParams(FNParam params) {
        FNThirdSdkParams fnThirdSdkParams = new FNThirdSdkParams();
        if (params == null) {
            return fnThirdSdkParams;
        }

        // 包装 consume 监听
        Object listener = params.getObj("consume_listener");
        if (listener instanceof SsjjFNListener) {
            SsjjFNListener consumeListener = (SsjjFNListener) listener;
            FNThirdSdkCallback callback = new TransformCallback(consumeListener);
            params.putObj("consume_listener", callback);
        }

        // putAll copies the entries into this bag's own maps, so later changes to the FNParam's
        // maps do not reach it.
        fnThirdSdkParams.stringParams.putAll(params.map());
        fnThirdSdkParams.objectParams.putAll(params.mapObj());

        return fnThirdSdkParams;
    }

    /**
     * 参数转换方法
     */
    public static SsjjFNParams transformFromParams(FNThirdSdkParams fnThirdSdkParams) {
        SsjjFNParams params = new SsjjFNParams();

        // 复制字符串与对象类型的参数
        if (fnThirdSdkParams != null) {
            // Writes into the maps that SsjjFNParams exposes through map() and mapObj(). A null
            // source yields an empty SsjjFNParams.
            params.map().putAll(fnThirdSdkParams.stringParams);
            params.mapObj().putAll(fnThirdSdkParams.objectParams);
        }

        return params;
    }


    /**
     * 参数转换方法
     */
    public static FNParam transformToFNParams(FNThirdSdkParams params) {
        FNParam fnParam = new FNParam();

        // 复制字符串与对象类型的参数
        if (params != null) {
            // Same copy as transformFromParams, targeting FNParam; a null source yields an empty
            // FNParam.
            fnParam.map().putAll(params.stringParams);
            fnParam.mapObj().putAll(params.objectParams);
        }

        return fnParam;
    }


    /**
     * 添加字符串类型的参数值
     *
     * @param param 参数名
     * @param value 参数值
     */
    public void add(String param, String value) {
        stringParams.put(param, value);
    }

    /**
     * 添加对象类型的参数值
     * 用于添加回调参数
     *
     * @param param 参数名
     * @param obj   参数值
     */
    public void addObj(String param, Object obj) {
        objectParams.put(param, obj);
    }

    /**
     * 清空参数映射表
     */
    public void clear() {
        stringParams.clear();
        objectParams.clear();
    }

    /**
     * 创建本对象的拷贝
     */
    @Override
    public FNThirdSdkParams clone() {
        // Shallow copy through cloneMapFrom without Object.clone, so even a subclass instance
        // clones into a plain FNThirdSdkParams.
        FNThirdSdkParams np = new FNThirdSdkParams();
        np.cloneMapFrom(this);
        return np;
    }

    /**
     * 克隆source中的所有参数到自身中
     */
    protected void cloneMapFrom(FNThirdSdkParams source) {
        // Keys present in source overwrite existing ones, and keys only in this object are kept.
        stringParams.putAll(source.stringParams);
        objectParams.putAll(source.objectParams);
    }

    /**
     * 取出key值对应的参数
     */
    public String get(String key) {
        return stringParams.get(key);
    }

    /**
     * 取出key值对应的对象参数
     */
    public Object getObj(String key) {
        return objectParams.get(key);
    }

    /**
     * 获取所有设置过的 key
     */
    public List<String> keys() {
        // Returns a fresh list, so editing it does not change the bag.
        List<String> list = new ArrayList<String>();
        list.addAll(stringParams.keySet());
        return list;
    }

    /**
     * 获取所有设置过的 objkey
     */
    public List<String> objKeys() {
        List<String> list = new ArrayList<String>();
        list.addAll(objectParams.keySet());
        return list;
    }

    /**
     * 解析 JSON 字符串, 将其中的键值加入本对象
     */
    public FNThirdSdkParams parse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);

            // Each value goes through getString, which turns numbers and booleans into strings,
            // and keys already present are overwritten. A JSONException is printed rather than
            // thrown, and this is returned either way so calls can be chained.
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.getString(key);
                add(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;

    }

    /**
     * 返回对象类型参数的原始Map
     */
    public Map<String, Object> toObjMap() {
        // Live map, not a copy: writes through it change this bag.
        return objectParams;
    }

    /**
     * 返回字符串类型参数的原始Map
     */
    public Map<String, String> toStrMap() {
        return stringParams;
    }

    /**
     * 以易读的格式序列化成String。
     */
    @Override
    public String toString() {
        // An empty base instance prints just "=== FNThirdSdkParams ===". Subclasses add their
        // public fields, then each non-empty map follows after a newline.
        StringBuilder sb = new StringBuilder(1024);
        sb.append("=== ");
        sb.append(this.getClass().getSimpleName());
        sb.append(" ===");

        Class cls = getClass();
        if (cls != FNThirdSdkParams.class) {
            sb.append("\n");
            sb.append(describeFields());
        }

        if (stringParams.size() > 0) {
            sb.append("\n");
            sb.append(mapToString(stringParams));
        }
        if (objectParams.size() > 0) {
            sb.append("\n");
            sb.append(mapToString(objectParams));
        }

        return sb.toString();
    }

    /**
     * Adapter that lets an SsjjFNListener receive FNThirdSdkCallback results. Params are converted
     * on every call, and a null listener drops the call.
     */
    public static class TransformCallback implements FNThirdSdkCallback {
        SsjjFNListener listener;

        public TransformCallback(SsjjFNListener listener) {
            this.listener = listener;
        }

        @Override
        public void onCallback(int code, String msg, FNThirdSdkParams params) {
            if (listener != null) {
                // A null params arrives at the listener as an empty SsjjFNParams.
                listener.onCallback(code, msg, FNThirdSdkParams.transformFromParams(params));
            }
        }
    }
}
