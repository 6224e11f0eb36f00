/*
 * Collects keyword pairs and list objects, then renders a Mustache template against them with
 * JMustache. convert2 puts both collections into a CO object and exposes it to the template under
 * the name CO, so templates reach the keywordMap and classList fields through that name. The
 * collections persist across convert2 calls until clear empties both.
 */
package com.lv.imanara.core.base.util;

import com.lv.imanara.core.module.data.CO;
import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MustacheConverter {

    private final Map<String, String> keyValueMap;

    private final List<Object> convertList;

    public MustacheConverter() {
        super();

        keyValueMap = new HashMap<String, String>();

        convertList = new ArrayList<Object>();
    }

    public void addKeyword(String key, String value) {

        // A repeated key replaces the earlier value.
        keyValueMap.put(key, value);
    }

    public void addList(Object obj) {

        convertList.add(obj);
    }

    public String convert2(String template) {

        final CO index = new CO();

        // The CO object gets this converter's own map and list, not copies of them.
        index.keywordMap = this.keyValueMap;
        index.classList = this.convertList;

        LogUtil.e("現在のクラス名:" + String.valueOf(getClass()));
        LogUtil.e("キークラス名:" + String.valueOf(index.getClass()));
        LogUtil.e("キークラス名:" + String.valueOf(index.keywordMap.getClass()));

        // The template is compiled anew on each call.
        Template t = Mustache.compiler().compile(template);

        // テンプレートからは「CO」の名前で参照される
        Object oo = new Object() {
            // JMustache resolves template names against fields of the context object, so this
            // field named CO is what lets paths like CO.keywordMap reach the collected data.
            Object CO = index;
        };

        return t.execute(oo);

    }

    public void clear() {

        this.keyValueMap.clear();

        this.convertList.clear();

    }
}
