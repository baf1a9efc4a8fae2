/*
 * Loads classes by name and converts loosely typed values, such as maps and lists from JSON, into
 * requested Java types. forNameWithCache wraps forName with a shared concurrent map keyed by class
 * name. The adjustObjectType overloads return a value as-is when its class fits, reshape arrays
 * through adjustArray, and otherwise hand the value to JSONIC's JSON.convert with the target Type.
 * convertMapListToFlatList runs each non-null map value through adjustObjectType, and
 * getGenericType walks a class hierarchy with getGenericTypeInternal to find the first type
 * argument given to a generic supertype.
 */
package jp.co.cyberagent.notification.client.util;

import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.arnx.jsonic.JSON;

/**
 * 
 * クラスを扱うユーティリティクラス
 *
 */
public class ClassUtil {

    /**
     * Shared by all threads and only ever added to, so a name keeps resolving to the first Class
     * stored for it.
     */
    private static final ConcurrentMap<String, Class<?>> classCacheMap = new ConcurrentHashMap<String, Class<?>>();

    /**
     * コンストラクタ<br>
     */
    private ClassUtil() {
    }

    /**
     * 指定したクラス名のクラスのClassオブジェクトを取得し、取得したClassオブジェクトを返すメソッドです。
     * 
     * @param className クラス名
     * @return Class<?>
     * @throws ClassNotFoundException
     * 
     *             検索されたクラスがスレッドのコンテキストクラスローダ、
     *             ClassUtilをロードしたクラスローダ、
     *             または現在のクラスローダの何れからも見つからなかった場合
     */
    public static Class<?> forName(String className)
            throws ClassNotFoundException {
        Class<?> c = null;
        try {
            // Tries the thread's context class loader first, then ClassUtil's own loader, then the
            // one-argument Class.forName; each attempt initializes the class, and only the last
            // attempt's ClassNotFoundException reaches the caller.
            c = Class.forName(className, true, Thread.currentThread()
                    .getContextClassLoader()); // スレッドローダから読み込む。
        } catch (ClassNotFoundException e) {
            try {
                // ローダーがロードしたクラスローダーから読み込む。
                c = Class
                        .forName(className, true, ClassUtil.class
                                .getClassLoader());
            } catch (ClassNotFoundException e2) {
                // 最終手段（静的にロードされていたらこれで取れるはず）
                c = Class.forName(className);
            }
        }
        return c;
    }

    /**
     * クラス名を指定してそのクラスを定義する<br>
     * 一度取得したクラスのClassオブジェクトをキャッシュし、 次回以降の取得時はキャッシュから取得するメソッド<br>
     * 
     * @param className
     * @return
     * @throws ClassNotFoundException
     */
    public static Class<?> forNameWithCache(String className)
            throws ClassNotFoundException {
        Class<?> clazz = classCacheMap.get(className);
        if (clazz == null) {
            // キャッシュに取得されていない場合
            clazz = forName(className);

            // Two threads may both miss and both load; putIfAbsent keeps the first stored Class
            // and the other thread adopts it, so every caller gets the same object for a name.
            Class<?> oldClass = classCacheMap.putIfAbsent(className, clazz);
            if (oldClass != null) {
                clazz = oldClass;
            }
        }
        return clazz;
    }

    /**
     * オブジェクトの型調整を行う
     * 
     * @see {@link ClassUtil#adjustObjectType(Object, Class, Type)}
     * 
     * @param obj
     * @param clazz
     * @return
     */
    public static <T> T adjustObjectType(Object obj, Class<T> clazz)
            throws IllegalArgumentException {
        return adjustObjectType(obj, clazz, null);
    }

    /**
     * 指定したオブジェクトの型調整を行う
     * 
     * @param obj
     *            型調整をしたいオブジェクト
     * @param clazz
     *            型変換して欲しいフォーマット
     * @param type
     *            型変換して欲しいClass型情報
     * @return 型調整したオブジェクトを戻り値として返す
     * @throws IllegalArgumentException
     *             型変換失敗時
     */
    public static <T> T adjustObjectType(Object obj, Class<T> clazz, Type type)
            throws IllegalArgumentException {

        Object retObj = obj;

        // A null value stays null whatever the target class.
        if (retObj == null) {
            return null;
        }

        // With no explicit Type, JSON conversion uses the raw class, so element types such as the
        // String in List<String> are only honored when a Type is passed.
        if (type == null) {
            type = clazz;
        }

        Class<?> objClass = retObj.getClass();

        // When both sides are arrays the component types are reconciled first, and the result
        // still goes through JSON conversion below instead of returning here.
        if (objClass.isArray() && clazz.isArray()) {
            // 配列の型調整
            retObj = adjustArray(retObj, clazz);

        } else if (objClass.isAssignableFrom(clazz)) {
            // オブジェクトの型が合っている場合
            return (T) retObj;
        }

        try {
            // その他の型調整
            retObj = new JSON().convert(retObj, type);
        } catch (Exception e) {
            // Any conversion failure becomes an IllegalArgumentException naming the value and
            // target class, without the original exception as its cause.
            throw new IllegalArgumentException(retObj.toString() + "を"
                    + clazz.getName() + "に型補正できませんでした。");
        }
        return (T) retObj;
    }

    /**
     * obj の型を調整する
     * 
     * @param obj
     * @param type
     * @return 型調整したオブジェクト
     * @throws IllegalArgumentException
     *             型変換できなかった場合
     */
    public static <T> T adjustObjectType(Object obj, Type type)
            throws IllegalArgumentException {
        Object result = null;
        // Plain classes take the three-argument path, so the assignability shortcut and array
        // handling apply; a ParameterizedType or other non-class Type goes straight to
        // JSON.convert.
        if (type instanceof Class<?>) { // Typeがクラス型の場合
            result = adjustObjectType(obj, (Class<?>) type);
        } else { // Typeが配列型などの場合
            try {
                // Null stays null here too, which also keeps the obj.toString() in the message
                // below from running on null.
                result = (obj == null) ? null : new JSON().convert(obj, type);
            } catch (Exception e) {
                throw new IllegalArgumentException(obj.toString() + "を"
                        + type + "に型補正できませんでした。");
            }
        }
        return (T) result;
    }

    /**
     * Map形式で設定された値を順番そのままにフラットな List に変換する。
     * 
     * @see {@link ClassUtil#convertMapListToFlatList(List, Class, Type)}
     */
    public static <T> List<T> convertMapListToFlatList(List<Map> mapList,
            Class<T> clazz) throws IllegalArgumentException {
        return convertMapListToFlatList(mapList, clazz, null);
    }

    /**
     * Map形式で設定された値を順番そのままにフラットな List に変換する。
     * 
     * @param mapList
     * @param clazz
     * @param type
     * @return Mapリストをフラットに変換したList
     * @throws IllegalArgumentException
     */
    public static <T> List<T> convertMapListToFlatList(List<Map> mapList,
            Class<T> clazz, Type type) throws IllegalArgumentException {

        // A null list gives null, while an empty list gives an empty list.
        if (mapList == null) {
            return null;
        }

        int retSize = mapList.size();

        // Sized by the number of maps only as a starting capacity, since each map can contribute
        // zero or many values.
        List<T> retList = new ArrayList<T>(retSize);

        try {
            // Values are appended in each map's values() order, with null maps and null values
            // dropped; maps {a=1, b=null} and {c=2} give two elements.
            for (Map map : mapList) {
                if (map == null) {
                    continue;
                }
                for (Object value : map.values()) {
                    if (value == null) {
                        continue;
                    }
                    T obj = adjustObjectType(value, clazz, type);
                    retList.add(obj);
                }
            }
        } catch (Exception e) {
            // Every failure, including the IllegalArgumentException from adjustObjectType, is
            // replaced by one naming only the target class.
            throw new IllegalArgumentException("Mapのリストを" + clazz.getName()
                    + "のリストに変換できませんでした。");
        }

        return retList;
    }

    /**
     * 指定したTypeの表現形式をStringで返すメソッドです。
     * 
     * @param type
     * @return Typeの表現形式をStringで返却。
     */
    public static String typeToString(Type type) {
        // Non-class Types use their own toString; type must not be null.
        if (!(type instanceof Class<?>)) {
            return type.toString();
        }
        Class<?> clazz = (Class<?>) type;
        if (!clazz.isArray()) {
            return clazz.getName();
        } else {
            // Strips one array level per pass to reach the element class, so int[][] gives dim 2
            // and prints as int[][] instead of Class.getName's [[I.
            int dim = 0;
            while (clazz.isArray()) {
                dim++;
                clazz = clazz.getComponentType();
            }
            StringBuilder sb = new StringBuilder();
            sb.append(clazz.getName());
            for (int i = 0; i < dim; i++) {
                sb.append("[]");
            }
            return sb.toString();
        }
    }

    /**
     * 指定したクラスとそのスーパークラスの汎用スーパークラス・汎用インターフェースから、
     * targetTypeを生の型に持つものを検索し、その最初の型引数を返すメソッドです。<br>
     * 型引数が型変数の場合は、そのクラスを対象として検索し直します。
     * 
     * @param interfaceClass
     *            検索を開始するクラス
     * @param targetType
     *            検索する汎用的なタイプ
     * @return targetTypeに該当する型引数を戻り値として返す。見つからない場合はnull。
     */
    public static Type getGenericType(final Class interfaceClass,
            Type targetType) {
        // Walks from interfaceClass up each superclass until the chain ends, checking the generic
        // superclass before the interfaces at each level.
        Class cls = interfaceClass;
        while (cls != null) {
            // スーパークラスの検索
            Type superType = cls.getGenericSuperclass();
            Type result = getGenericTypeInternal(superType, targetType);
            if (result != null) {
                // A type variable means a subclass fixes the argument, so the search restarts from
                // interfaceClass with cls as the target; with Foo extends Bar<String> and Bar<T>
                // implements Handler<T>, looking for Handler finds T at Bar, then Bar<String> at
                // Foo, and returns String.
                if (result instanceof TypeVariable<?>) {
                    result = getGenericType(interfaceClass, cls);
                    // An unresolved variable is not returned; the search goes on.
                    if (result != null) {
                        return result;
                    }
                } else {
                    return result;
                }
            }
            // インターフェースの検索
            Type[] interfaceTypes = cls.getGenericInterfaces();
            for (Type interfaceType : interfaceTypes) {
                result = getGenericTypeInternal(interfaceType, targetType);
                if (result != null) {
                    if (result instanceof TypeVariable<?>) {
                        result = getGenericType(interfaceClass, cls);
                        if (result != null) {
                            return result;
                        }
                    } else {
                        return result;
                    }
                }
            }

            cls = cls.getSuperclass();
        }
        // Null when no parameterized supertype has targetType as its raw type.
        return null;
    }

    /**
     * 型調整のための配列の型調整
     * 
     * @param obj
     * @param destClass
     * @return
     */
    private static Object adjustArray(Object obj, Class<?> destClass) {

        // Primitive arrays fail the Object[] cast, and elements that don't fit dest fail
        // arraycopy. Such an array goes on as a list, which the JSON conversion in
        // adjustObjectType converts element by element.
        Class<?> src = obj.getClass().getComponentType();
        Class<?> dest = destClass.getComponentType();

        // Equal component types return the array untouched; Integer[] to Number[] copies into a
        // Number[], while String[] to Integer[] and int[] to Integer[] end up as lists.
        if (!src.equals(dest)) {
            try {
                Object[] objs = (Object[]) obj;
                Object[] objs2 = (Object[]) Array.newInstance(dest, objs.length);
                System.arraycopy(objs, 0, objs2, 0, objs.length);
                obj = objs2;
            } catch (ClassCastException | ArrayStoreException e) {
                List<Object> list = new ArrayList<Object>();
                for (int i = 0; i < Array.getLength(obj); i++) {
                    list.add(Array.get(obj, i));
                }
                obj = list;
            }
        }
        return obj;
    }

    /**
     * Typeからクラスとして指定されているタイプを特定し、追加でマッチングを行い、<br>
     * 最終的にGeneric(<T>)に指定されたパラメータを取得するためのメソッドです。
     * 
     * @param baseType
     * @param typeToFind
     * @return Genericに指定したパラメータ
     */
    private static Type getGenericTypeInternal(Type baseType, Type typeToFind) {
        Type ret = null;
        // Only a ParameterizedType can match; a plain Class supertype yields null.
        if (baseType instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) baseType;
            Type rawType = parameterizedType.getRawType();
            if (typeToFind.equals(rawType)) {
                Type[] actualType = parameterizedType
                        .getActualTypeArguments();
                // Only the first argument is returned, so for Map<K,V> the result is K whichever
                // position was wanted.
                ret = (actualType == null || actualType.length == 0) ? null
                        : actualType[0];
            }
        }
        return ret;
    }
}
