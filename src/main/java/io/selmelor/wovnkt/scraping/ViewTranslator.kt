/*
 * Gathers the texts and image URLs that a view tree or menu shows, and applies translations to
 * them in place. Scraping walks views depth-first through collectViewTexts and collectGroupTexts.
 * Translation walks them through translateViewWithMaps and translateGroup, which pick a helper by
 * widget type, and each helper passes its text through translateText. Per-view WeakHashMaps,
 * shared by both walks, remember each text's source and the translation last applied, so a view
 * that already shows a translation is still looked up and reported by its source. Optional widget
 * classes are found by reflection once, when the translator is built, and every non-null text
 * passed to translateText is reported through callback.
 */
package io.selmelor.wovnkt.scraping

import android.graphics.drawable.Drawable
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Adapter
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import io.selmelor.wovnkt.Lang
import io.selmelor.wovnkt.Logger
import io.selmelor.wovnkt.WovnCallbackParameters
import io.selmelor.wovnkt.view.image.translation.ImageTranslationValue
import io.selmelor.wovnkt.data.text.decodeText
import io.selmelor.wovnkt.extensions.ignore.wovnIgnore
import io.selmelor.wovnkt.adapter.AdapterCache
import java.net.URLDecoder
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicReference

/**
 * Translate single View.
 */
internal class ViewTranslator(internal val callback: (WovnCallbackParameters) -> Unit) {

    /**
     * Maps an image view to the single image URL it shows. This class only reads the map, so
     * entries come in through imageUrls. A view found here is handled as one image and is never
     * checked for state URLs, both when scraping and when translating.
     */
    private val imageViewHashToUrl = WeakHashMap<Any, String>()

    // map of image state array to image url
    private val imageViewHashToStateUrlMap =
        WeakHashMap<Any, LinkedHashMap<IntArray, String>>()

    /**
     * The drawable an image view held before its first translation pass, stored once. It is put
     * back when a later pass finds no translation for the view's URL or states.
     */
    private val imageViewDrawables = WeakHashMap<Any, Drawable>()

    /**
     * Per-view value passed to ImageTranslationValue.loadDrawable. It is only read here and is
     * filled through imageIds.
     */
    private val imageViewIds = WeakHashMap<Any, Int>()

    // texts cached per view and property key
    private val viewTextTranslations = WeakHashMap<Any, HashMap<String, String>>()
    /**
     * For each view and key ("text", "hint", "title", "textOff", "textOn", "item_0", ...), holds
     * the translation last applied; storeOriginalText writes it. viewTextTranslations holds the
     * source text under the same keys. Comparing what the view shows now with this entry tells
     * whether the view still shows that translation.
     */
    private val viewTextSources = WeakHashMap<Any, HashMap<String, String>>()

    /**
     * These getters return the live maps, not copies, so callers write into the same state that
     * scraping and translation read.
     */
    val imageIds: WeakHashMap<Any, Int>
        get() = imageViewIds

    val imageStateUrls: WeakHashMap<Any, LinkedHashMap<IntArray, String>>
        get() = imageViewHashToStateUrlMap

    val imageUrls: WeakHashMap<Any, String>
        get() = imageViewHashToUrl

    //
    // Cache
    //

    private val menuViewClass: Class<Any>? = loadFirstAvailableClass(
        "MenuView",
        "androidx.appcompat.view.menu.MenuView",
        "androidx.appcompat.view.menu.MenuView",
    )
    /**
     * Each class is looked up once per translator. A null field makes the matching branches in
     * collectGroupTexts and translateGroup never match, because javaClass is never identical to
     * null. TextInputLayout and NavigationView match only by exact class, so their subclasses are
     * walked as plain groups, while MenuView is matched with isInstance.
     */
    internal val textInputLayoutClass: Class<Any>? = loadFirstAvailableClass(
        "TextInputLayout",
        "com.google.android.material.textfield.TextInputLayout",
        "com.google.android.material.textfield.TextInputLayout",
    )
    private val navigationViewClass: Class<Any>? = loadFirstAvailableClass(
        "NavigationView",
        "com.google.android.material.navigation.NavigationView",
        "com.google.android.material.navigation.NavigationView",
    )

    //
    // Scraping
    //

    fun collectMenuTexts(menu: Menu): ScrapingResult {
        // Reports each item's title. It prefers the source text cached by an earlier translateMenu
        // pass, so a menu already translated still yields its original titles. Sub menus add only
        // their texts.
        val result = ScrapingResult(
            textValues = hashSetOf(),
            imageValues = hashSetOf(),
        )
        // A title that is null and has no cached source is simply left out.
        for (index in 0 until menu.size()) {
            val item = menu.getItem(index)
            val translatedMap = viewTextTranslations[item]
            val title = translatedMap?.get("title") ?: item.title?.toString()
            if (title != null) {
                result.textValues.add(title)
            }

            if (item.hasSubMenu()) {
                val sub = collectMenuTexts(item.subMenu)
                result.textValues.addAll(sub.textValues)
            }
        }
        return result
    }

    /**
     * Starts from an empty result that the recursive walk fills in place.
     */
    fun collectTexts(view: View): ScrapingResult {
        val result = ScrapingResult(
            textValues = hashSetOf(),
            imageValues = hashSetOf(),
        )
        collectViewTexts(view, result)
        return result
    }

    private fun collectViewTexts(view: View, result: ScrapingResult) {
        // An ignored view stops the walk here, so none of its children are reported either.
        if (view.wovnIgnore) {
            return
        }

        // View class itself has nothing to report
        if (view.javaClass == View::class.java) {
            return
        }

        // when hashed url is found, means that this image view is pre-translated
        val imageUrl = imageViewHashToUrl[view]
        // The early return means an image view with a single URL reports no text, even if it is a
        // group or has state URLs.
        if (imageUrl != null) {
            result.imageValues.add(imageUrl)
            return
        }

        // if there is any image state url, report the original urls
        val stateMap = imageViewHashToStateUrlMap[view]
        // State URLs are reported but the walk goes on, so the view's texts and children are also
        // collected.
        if (stateMap != null) {
            result.imageValues.addAll(stateMap.values)
        }

        // when cached text is found, report the cached texts only
        val translatedMap = viewTextTranslations[view]
        // The values are source texts, e.g. a TextView translated from "Hello" to "Bonjour" still
        // reports "Hello". This return also skips the view's children and adapter items.
        if (translatedMap != null) {
            result.textValues.addAll(translatedMap.values)
            return
        }

        // recursively when group view e.g. LinearLayout
        // group view may have additional text to scrap
        if (view is ViewGroup) {
            // A Spinner is also a ViewGroup, so both its children and its adapter items are
            // collected.
            collectGroupTexts(view, result)
        }

        // autocomplete items live in its adapter
        if (view is AutoCompleteTextView) {
            // Only String items of an ArrayAdapter are reported; see getAdapterItems.
            result.textValues.addAll(getAdapterItems(view.adapter))
        }

        if (view is Spinner) {
            result.textValues.addAll(getAdapterItems(view.adapter))
        }

        // text view includes
        // Button, EditText, RadioButton, CheckBox, ToggleButton
        if (view is TextView) {
            // An EditText, including an AutoCompleteTextView, reports only its hint, matching
            // translateTextView, which translates only its hint.
            if (view is EditText) {
                result.addTexts(view.hint?.toString())
            } else {
                result.addTexts(
                    view.text?.toString(),
                    view.hint?.toString()
                )
            }
        }

        // Switch off/on texts
        if (view is Switch) {
            result.addTexts(
                view.textOff?.toString(),
                view.textOn?.toString()
            )
        }
    }

    /**
     * Handles the group-specific cases first. The ListView case can end the walk of this group
     * before its children are visited.
     */
    private fun collectGroupTexts(group: ViewGroup, result: ScrapingResult) {
        // skip MenuView
        if (menuViewClass != null && menuViewClass.isInstance(group)) {
            return
        }

        // TextInputLayout
        if (group.javaClass === textInputLayoutClass) {
            // Reflection is used because the class is only known at run time. Any failure only
            // logs a warning, and the walk continues with the children.
            try {
                val hintGetter = textInputLayoutClass!!.getMethod("getHint")
                val hint = hintGetter.invoke(group) as CharSequence
                result.addTexts(hint.toString())
            } catch (e: Exception) {
                Logger.warn("failed to report TextInputLayout")
            }
        }

        // NavigationView
        if (group.javaClass === navigationViewClass) {
            // header views are reached through `NavigationView.getHeaderView(int index)`
            try {
                // Each header is walked as a full subtree before the group's ordinary children. A
                // reflection failure stops the remaining headers and logs a warning.
                val getHeaderCount = navigationViewClass!!.getMethod("getHeaderCount")
                val getHeaderView = navigationViewClass.getMethod("getHeaderView", Int::class.javaPrimitiveType)
                val headerCount = getHeaderCount.invoke(group) as Int
                for (index in 0 until headerCount) {
                    val header = getHeaderView.invoke(group, index) as View
                    collectViewTexts(header, result)
                }
            } catch (e: Exception) {
                Logger.warn("failed to report NavigationView")
            }
        }

        // ListView
        if (group is ListView) {
            // cast for adapter is necessary
            val adapter = group.adapter as? ArrayAdapter<*>
            // With an ArrayAdapter, the rows are reported from the adapter's String items, and the
            // return skips the visible child rows. Any other adapter falls through to the child
            // loop.
            if (adapter != null) {
                result.textValues.addAll(getAdapterItems(adapter))
                return
            }
        }

        // children of the group view
        // LinearLayout, ConstraintLayout, ListView, GridView, Spinner
        for (index in 0..group.childCount) {
            val child = group.getChildAt(index)
            // Null children are skipped.
            if (child != null) {
                collectViewTexts(child, result)
            }
        }
    }

    //
    // Translate menu
    //

    fun translateMenu(lang: Lang, menu: Menu) {
        // empty map to store text translated in this scope.
        val textTranslations: MutableMap<String, String> = HashMap()

        // for menu, no image related properties, just texts
        for (index in 0 until menu.size()) {
            // Each title goes through translateAndNotify under the key "title", which caches the
            // title's source on the menu item itself.
            val item = menu.getItem(index)
            translateAndNotify(
                lang,
                textTranslations,
                item,
                "title",
                item.title.toString(),
                MenuItemTitleUpdater(item),
            )

            // recurse into sub menus
            if (item.hasSubMenu()) {
                // Each sub menu is translated in its own call, with a new empty map.
                translateMenu(lang, item.subMenu)
            }
        }
    }

    /**
     * Same walk as translateMenu, but the maps come from the caller and are shared by all sub
     * menus. imageTranslations is only passed down the recursion.
     */
    fun translateMenuWithMaps(
        lang: Lang,
        menu: Menu,
        textTranslations: Map<String, String>,
        imageTranslations: Map<String, ImageTranslationValue>
    ) {
        for (index in 0 until menu.size()) {
            val item = menu.getItem(index)
            translateAndNotify(
                lang,
                textTranslations,
                item,
                "title",
                item.title.toString(),
                MenuItemTitleSetter(item),
            )

            if (item.hasSubMenu()) {
                translateMenuWithMaps(
                    lang,
                    item.subMenu,
                    textTranslations,
                    imageTranslations
                )
            }
        }
    }

    //
    // Translate View
    //

    fun translateView(
        lang: Lang,
        view: View
    ) {

        // View class itself has nothing to report
        if (view.javaClass == View::class.java) {
            return
        }

        // nothing cached for this view and no children to visit
        if (viewTextTranslations.containsKey(view) == false &&
            imageViewDrawables.containsKey(view) == false &&
            view !is ViewGroup
        ) {
            // A leaf view that no translation pass has touched is skipped. Only views with cached
            // texts or a stored drawable, and groups whose children may have some, go on.
            return
        }

        // empty map to store text translated in this scope.
        val textTranslations: MutableMap<String, String> = HashMap()

        // empty map to store image translated in this scope.
        val imageTranslations: MutableMap<String, ImageTranslationValue> = HashMap()

        // Each call sits to the left of `|| isDirty`, so it still runs after an earlier step has
        // set isDirty. With the order reversed, the `||` would short-circuit and skip later
        // translations.
        var isDirty = false

        // An AutoCompleteTextView is also an EditText, so it gets its adapter items and, in
        // translateTextView, its hint translated.
        if (view is AutoCompleteTextView) {
            isDirty = translateAutoComplete(lang, textTranslations, view) || isDirty
        }

        // Children are translated with the same maps through translateViewWithMaps and redraw
        // themselves. A Spinner, also a ViewGroup, passes here before translateSpinner swaps its
        // adapter.
        if (view is ViewGroup) {
            isDirty = translateGroup(
                lang,
                view,
                textTranslations,
                imageTranslations,
            ) || isDirty
        }

        if (view is TextView) {
            isDirty = translateTextView(
                lang,
                textTranslations,
                view,
            ) || isDirty
        }

        if (view is Switch) {
            isDirty = translateSwitch(
                lang,
                textTranslations,
                view,
            ) || isDirty
        }

        if (view is Spinner) {
            isDirty = translateSpinner(
                lang,
                textTranslations,
                view,
            ) || isDirty
        }

        // image
        if (view is ImageView) {
            // translateImageView returns false on every path, so images never set isDirty. Their
            // drawables are applied by the setters handed to loadDrawable.
            isDirty = translateImageView(
                lang,
                imageTranslations,
                view,
            ) || isDirty
        }

        // A single invalidate covers every change made to this view above.
        if (isDirty) {
            // redraw
            view.invalidate()
        }
    }

    /**
     * Same dispatch as translateView, but with the caller's maps, so one pair of maps serves a
     * whole subtree of children and headers. Unlike translateView, it honours wovnIgnore, which
     * skips the subtree, and it has no shortcut for untouched leaves.
     */
    fun translateViewWithMaps(
        lang: Lang,
        view: View,
        textTranslations: Map<String, String>,
        imageTranslations: Map<String, ImageTranslationValue>
    ) {
        var isDirty = false

        if (view.wovnIgnore) {
            return
        }

        // View class itself has nothing to report
        if (view.javaClass == View::class.java) {
            return
        }

        if (view is AutoCompleteTextView) {
            isDirty = translateAutoComplete(
                lang,
                textTranslations,
                view,
            ) || isDirty
        }

        if (view is ViewGroup) {
            isDirty = translateGroup(
                lang,
                view,
                textTranslations,
                imageTranslations,
            ) || isDirty
        }

        if (view is TextView) {
            isDirty = translateTextView(
                lang,
                textTranslations,
                view,
            ) || isDirty
        }

        if (view is Switch) {
            isDirty = translateSwitch(
                lang,
                textTranslations,
                view,
            ) || isDirty
        }

        if (view is Spinner) {
            isDirty = translateSpinner(
                lang,
                textTranslations,
                view,
            ) || isDirty
        }

        // image
        if (view is ImageView) {
            isDirty = translateImageView(
                lang,
                imageTranslations,
                view,
            ) || isDirty
        }

        if (isDirty) {
            // redraw
            view.invalidate()
        }
    }

    //
    // Helpers for scraping
    //

    private fun getAdapterItems(adapter: Adapter?): List<String> {
        val texts: MutableList<String> = ArrayList()
        // Returns the String items of an ArrayAdapter in adapter order, e.g. items ["A", 3, "B"]
        // give ["A", "B"]. A null adapter, or an adapter of any other type, gives an empty list;
        // only the latter logs a warning.
        if (adapter == null) {
            return texts
        }

        // cast for adapter is necessary
        val arrayAdapter = adapter as? ArrayAdapter<*>
        if (arrayAdapter == null) {
            Logger.warn("Failed cast to ArrayAdapter<String>")
            return texts
        }

        for (index in 0 until arrayAdapter.count) {
            val item = arrayAdapter.getItem(index)
            if (item is String) {
                texts.add(item)
            }
        }

        return texts
    }

    /**
     * Tries the names in order and returns the first class that loads, or null when none does;
     * name is used only in log messages. The cast is unchecked because Class.forName returns
     * Class<*>.
     */
    @Suppress("UNCHECKED_CAST")
    private fun loadFirstAvailableClass(name: String, vararg primaryNames: String): Class<Any>? {
        for (className in primaryNames) {
            try {
                val classInstance = (Class.forName(className) as Class<Any>)
                Logger.verbose("$name as $className")
                return classInstance
            } catch (e: ClassNotFoundException) {
                // continue
            }
        }
        Logger.verbose("Can't find $name")
        return null
    }

    //
    // Translate group
    //

    // select class type and translate attached group view, deep-linked views
    private fun translateGroup(
        lang: Lang,
        group: ViewGroup,
        textTranslations: Map<String, String>,
        imageTranslations: Map<String, ImageTranslationValue>,
    ): Boolean {
        // Returns true only when this group itself changed, meaning a TextInputLayout hint or a
        // ListView adapter. Children translated below invalidate themselves, and their results are
        // not added here.
        var isDirty = false

        // skip MenuView
        if (menuViewClass != null && menuViewClass.isInstance(group)) {
            return false
        }

        // TextInputLayout
        if (group.javaClass === textInputLayoutClass) {
            try {
                val hintGetter = textInputLayoutClass!!.getMethod("getHint")
                val hint = hintGetter.invoke(group) as CharSequence
                // The flag is set inside the setter lambda. translateAndNotify calls it before
                // returning, and only when the hint actually changes.
                var isHintUpdated = false
                translateAndNotify(
                    lang,
                    textTranslations,
                    group,
                    "hint",
                    hint.toString()
                ) { newHint: String ->
                    val hintSetter = textInputLayoutClass.getMethod("setHint", CharSequence::class.java)
                    hintSetter.invoke(group, newHint)
                    isHintUpdated = true
                }
                // A failed getHint or setHint leaves isDirty as it was and only logs a warning.
                isDirty = isHintUpdated || isDirty
            } catch (e: Exception) {
                Logger.warn("failed to translate TextInputLayout")
            }
        }

        // NavigationView
        if (group.javaClass === navigationViewClass) {
            // header views are reached through `NavigationView.getHeaderView(int index)`
            try {
                val getHeaderCount = navigationViewClass!!.getMethod("getHeaderCount")
                val getHeaderView = navigationViewClass.getMethod("getHeaderView", Int::class.javaPrimitiveType)
                val headerCount = getHeaderCount.invoke(group) as Int
                for (index in 0 until headerCount) {
                    val header = getHeaderView.invoke(group, index) as View
                    translateViewWithMaps(
                        lang,
                        header,
                        textTranslations,
                        imageTranslations
                    )
                }
            } catch (e: Exception) {
                Logger.warn("failed to translate NavigationView")
            }
        }

        // ListView
        if (group is ListView) {
            // cast for adapter is necessary
            val adapter = group.adapter as? ArrayAdapter<String>
            // The cast is unchecked, so any ArrayAdapter passes, and getAdapterItems later keeps
            // only its String items. translateAdapter returns null when no item changed, so the
            // adapter is replaced only on a real change. In both cases the child rows are not
            // visited.
            if (adapter != null) {
                val updatedAdapter = translateAdapter(
                    adapter,
                    android.R.layout.simple_list_item_1,
                    lang,
                    textTranslations,
                    group,
                )
                if (updatedAdapter != null) {
                    group.adapter = updatedAdapter
                    isDirty = true
                }
                return isDirty
            }
        }

        // LinearLayout, ConstraintLayout, GridView(auto show)
        for (index in 0..group.childCount) {
            val child = group.getChildAt(index)
            // Depth-first: each child's whole subtree is translated before the next child.
            if (child != null) {
                // depth-first approach
                translateViewWithMaps(
                    lang,
                    child,
                    textTranslations,
                    imageTranslations
                )
            }
        }

        return isDirty
    }

    //
    // Translate AutoComplete
    //

    // autocomplete items live in its adapter
    private fun translateAutoComplete(
        lang: Lang,
        textTranslations: Map<String, String>,
        autoCompleteView: AutoCompleteTextView,
    ): Boolean {
        // cast for adapter is necessary
        val arrayAdapter = autoCompleteView.adapter as? ArrayAdapter<String>
        // A null adapter also fails the cast and logs this warning.
        if (arrayAdapter == null) {
            Logger.warn("In auto complete view, failed cast to ArrayAdapter<String>")
            return false
        }

        // simple_dropdown_item_1line is used only when AdapterCache has no layout recorded for
        // this adapter.
        val updatedAdapter = translateAdapter(
            arrayAdapter,
            android.R.layout.simple_dropdown_item_1line,
            lang,
            textTranslations,
            autoCompleteView,
        )

        if (updatedAdapter != null) {
            autoCompleteView.setAdapter(updatedAdapter)
            return true
        }
        return false
    }

    //
    // Translate image
    //

    private fun translateImageView(
        lang: Lang,
        imageTranslations: Map<String, ImageTranslationValue>,
        imageView: ImageView,
    ): Boolean {
        // Views with a single URL are handled here and never fall through to state handling.
        val imageUrl = imageViewHashToUrl[imageView]
        if (imageUrl != null) {
            // Looks the URL up as stored, then URL-decoded as UTF-8, so "a%20b.png" also matches a
            // key "a b.png".
            val newImageValue = imageTranslations[imageUrl]
                ?: imageTranslations[URLDecoder.decode(imageUrl, "UTF-8")]

            // store current image if not stored yet
            val currentDrawable = imageViewDrawables[imageView]
            // currentDrawable is read before it is stored. On the first pass it is null, so a
            // missing translation leaves the image as it is. On later passes it is the original
            // drawable to fall back to.
            if (currentDrawable == null) {
                imageViewDrawables[imageView] = imageView.drawable
            }

            if (newImageValue != null) {
                // translation found, replace with new drawable
                Logger.verboseTranslate(
                    imageView.hashCode(),
                    imageUrl,
                    newImageValue.url.toString()
                )
                // ImageDrawableSetter applies the drawable that loadDrawable delivers. The
                // callback is issued after loadDrawable returns, whatever the load's outcome.
                newImageValue.loadDrawable(
                    imageViewIds[imageView],
                    ImageDrawableSetter(imageView)
                )
                callback(
                    WovnCallbackParameters(
                        target = imageView,
                        src = imageUrl,
                        dst = newImageValue.url.toString(),
                        lang = lang
                    )
                )
            } else if (currentDrawable != null) {
                // failed to translate, set stored image instead
                imageView.setImageDrawable(currentDrawable)
            }

            return false
        }

        return translateImageStates(lang, imageTranslations, imageView)
    }

    //
    // Translate spinner
    //

    private fun translateSpinner(
        lang: Lang,
        textTranslations: Map<String, String>,
        spinnerView: Spinner,
    ): Boolean {
        // cast for adapter is necessary
        val spinnerAdapter = spinnerView.adapter as? ArrayAdapter<String>
        if (spinnerAdapter == null) {
            Logger.warn("In spinner, failed cast to ArrayAdapter<String>")
            return false
        }

        // Each item is looked up under its own key "item_<index>" on the spinner, so on a later
        // pass a shown translation maps back to its source by position. E.g. items ["Red", "Blue"]
        // with {"Red": "Rouge"} give ["Rouge", "Blue"].
        val items = getAdapterItems(spinnerAdapter)
        val translated = items.mapIndexed { i, item ->
            translateText(
                lang,
                textTranslations,
                spinnerView,
                "item_$i",
                item,
            ) ?: item
        }
        // If no item changed, the element-wise list comparison returns here and leaves the adapter
        // and AdapterCache untouched.
        if (items == translated) {
            return false
        }

        // set up existing settings on the new adapter
        val layoutId = AdapterCache.popAdapterId(spinnerAdapter)
        val newAdapter = ArrayAdapter(
            spinnerAdapter.context,
            layoutId ?: android.R.layout.simple_spinner_item,
            translated
        )

        // dropdown layout falls back to the item layout
        val dropdownLayoutId = AdapterCache.popAdapterPosition(spinnerAdapter) ?: layoutId

        // otherwise the default dropdown layout is used
        newAdapter.setDropDownViewResource(
            (dropdownLayoutId)
                ?: android.R.layout.simple_spinner_dropdown_item
        )

        // Replacing the adapter makes the spinner rebuild its views with the translated items.
        spinnerView.adapter = newAdapter

        // cache layouts
        if (layoutId != null) {
            AdapterCache.putAdapterId(newAdapter, layoutId)
        }
        if (dropdownLayoutId != null) {
            AdapterCache.putAdapterPosition(newAdapter, dropdownLayoutId)
        }

        return true
    }

    //
    // Translate Switch
    //

    private fun translateSwitch(
        lang: Lang,
        textTranslations: Map<String, String>,
        switchView: Switch,
    ): Boolean {
        // Handed to both setters; whatever they leave in it decides the result, and null counts as
        // false. textOff and textOn are cached under separate keys on the same switch.
        val isDirty = AtomicReference<Boolean?>(false)

        translateAndNotify(
            lang,
            textTranslations,
            switchView,
            "textOff",
            switchView.textOff?.toString(),
            SwitchTextOffSetter(switchView, isDirty),
        )
        translateAndNotify(
            lang,
            textTranslations,
            switchView,
            "textOn",
            switchView.textOn?.toString(),
            SwitchTextOnSetter(switchView, isDirty),
        )

        return isDirty.get() == true
    }

    //
    // Translate TextView
    //

    private fun translateTextView(
        lang: Lang,
        textTranslations: Map<String, String>,
        textView: TextView,
    ): Boolean {
        // Handed to both setters; whatever they leave in it decides the result. "text" and "hint"
        // are cached under separate keys on the same view.
        val isDirty = AtomicReference<Boolean?>(false)

        // the text of EditText is not translated, only its hint
        if (textView !is EditText) {
            translateAndNotify(
                lang,
                textTranslations,
                textView,
                "text",
                textView.text?.toString(),
                TextViewSetter(textView, isDirty),
            )
        }

        translateAndNotify(
            lang,
            textTranslations,
            textView,
            "hint",
            textView.hint?.toString(),
            HintSetter(textView, isDirty),
        )

        return isDirty.get() == true
    }

    //
    // Helpers to translate
    //

    private fun translateAdapter(
        adapter: ArrayAdapter<String>,
        defaultLayoutId: Int,
        lang: Lang,
        translations: Map<String, String>,
        parent: View,
    ): ArrayAdapter<String>? {
        // Works item by item like translateSpinner, with keys "item_<index>" on parent. Returns
        // null when the list is unchanged, so callers keep the old adapter.
        val items = getAdapterItems(adapter)
        val translated = items.mapIndexed { index, item ->
            translateText(
                lang,
                translations,
                parent,
                "item_$index",
                item,
            ) ?: item
        }
        if (items == translated) {
            return null
        }

        // set up existing settings on the new adapter
        val layoutId = AdapterCache.popAdapterId(adapter)
        // The layout comes from AdapterCache, or else defaultLayoutId. The id looked up is
        // recorded for the new adapter even when it is null.
        val newAdapter = ArrayAdapter(
            adapter.context,
            layoutId ?: defaultLayoutId,
            translated
        )

        // cache layouts
        AdapterCache.putAdapterId(newAdapter, layoutId)

        return newAdapter
    }

    /**
     * Turns the decoded text into its source through the per-view cache, looks that source up in
     * translationResults and reports the pair through callback, with the source as dst when
     * nothing is found. It then records the applied translation and returns the translation, or
     * else the source; it returns null only for null text. E.g. a first pass on "Hello" with
     * {"Hello": "Bonjour"} caches "Hello" as the source, records "Bonjour" as applied and returns
     * "Bonjour". A second pass sees "Bonjour", maps it back to "Hello" and finds the same
     * translation.
     */
    private fun translateText(
        lang: Lang,
        translationResults: Map<String, String>,
        parent: Any,
        key: String,
        text: String?,
    ): String? {
        if (text == null) {
            return null
        }

        val wovnDecodedText = text.decodeText()
        val sourceHash = resolveCachedText(parent, key, wovnDecodedText)

        val translatedText = translationResults[sourceHash]
        if (translatedText != null) {
            callback(
                WovnCallbackParameters(
                    target = parent,
                    src = sourceHash,
                    dst = translatedText,
                    lang = lang
                )
            )
            Logger.verboseTranslate(
                parent.hashCode(),
                sourceHash,
                translatedText
            )
        } else {
            callback(
                WovnCallbackParameters(
                    target = parent,
                    src = sourceHash,
                    dst = sourceHash,
                    lang = lang
                )
            )
            Logger.verboseNoTranslate(parent.hashCode(), sourceHash)
        }

        // When no translation is found, the applied entry is removed, so the next pass takes
        // whatever the view shows as a new source.
        storeOriginalText(
            parent,
            key,
            translatedText?.decodeText(),
        )

        return translatedText ?: sourceHash
    }

    // returns the cached source text while the view still shows the last applied translation
    private fun resolveCachedText(
        parent: Any,
        key: String,
        text: String,
    ): String {
        // translatedTextMap holds sources. The cached source is returned only while the view shows
        // exactly the translation recorded in viewTextSources.
        val translatedTextMap = getOrCreateTextMap(parent, viewTextTranslations)

        val cachedText = translatedTextMap[key]
        if (cachedText != null) {
            val originalTextMap = getOrCreateTextMap(parent, viewTextSources)
            val storedOriginal = originalTextMap[key]
            if (storedOriginal == text) {
                return cachedText
            }
        }

        // time to cache
        translatedTextMap[key] = text
        return text
    }

    // remember the applied translation, or forget it when there is none
    private fun storeOriginalText(
        parent: Any,
        key: String,
        text: String?,
    ): Unit {
        // Called after every lookup, so viewTextSources always reflects the last pass for this
        // key.
        val originalTextMap = getOrCreateTextMap(parent, viewTextSources)
        if (text != null) {
            originalTextMap[key] = text
        } else {
            originalTextMap.remove(key)
        }
    }

    private fun getOrCreateTextMap(
        parent: Any,
        container: WeakHashMap<Any, HashMap<String, String>>,
    ): HashMap<String, String> {
        // Creates and registers an empty map on first use, so callers can write into the returned
        // map directly.
        return (container[parent] ?: hashMapOf<String, String>().also { container[parent] = it })
    }

    private fun translateAndNotify(
        lang: Lang,
        translationResults: Map<String, String>,
        parent: Any,
        key: String,
        text: String?,
        updateText: (String) -> Unit,
    ) {
        // A null text skips even the lookup and the callback.
        if (text == null) {
            return
        }

        val translatedText = translateText(
            lang,
            translationResults,
            parent,
            key,
            text
        )

        // updateText runs only when the result differs from the current text, so a text with no
        // translation, or one already showing its translation, causes no write.
        if (translatedText != text && translatedText != null) {
            updateText(translatedText)
        }
    }

    //
    // Translate Image
    //

    private fun translateImageStates(
        lang: Lang,
        imageTranslations: Map<String, ImageTranslationValue>,
        imageView: ImageView,
    ): Boolean {
        // no state url map
        val stateMap = imageViewHashToStateUrlMap[imageView] ?: return false

        // store original drawable beforehand
        val stateDrawable = imageViewDrawables[imageView]
        // stateDrawable is read before it is stored, so on the first pass a lack of translations
        // leaves the image as it is.
        if (stateDrawable == null) {
            imageViewDrawables[imageView] = imageView.drawable
        }

        // keep only states which have an image translation
        val stateImageTranslations = LinkedHashMap<IntArray, Pair<String, ImageTranslationValue>>()
        // Keeps only states that have a translation, in stateMap order, using the same lookup by
        // stored and then URL-decoded URL.
        for ((imageState, imageUrl) in stateMap) {
            val newImage = imageTranslations[imageUrl]
                ?: imageTranslations[URLDecoder.decode(imageUrl, "UTF-8")]
            if (newImage != null) {
                stateImageTranslations[imageState] = Pair(
                    imageUrl,
                    newImage
                )
            }
        }

        if (stateImageTranslations.isNotEmpty()) {
            val loadedImageUrlMap = LinkedHashMap<IntArray, Drawable>()
            val loadedOriginImageUrls = ArrayList<String>()
            val loadedImageUrls = ArrayList<String>()
            // Every builder shares the same two URL lists, the drawable map and
            // stateImageTranslations. Each URL is appended before its load is requested, so once
            // the loop ends both lists hold every translated state's origin URL and new URL in
            // state order.
            for ((imageState, pair) in stateImageTranslations) {
                val (originImageUrl, newImageValue) = pair
                Logger.verboseTranslate(
                    imageView.hashCode(),
                    originImageUrl,
                    newImageValue.url.toString()
                )
                loadedOriginImageUrls.add(originImageUrl)
                loadedImageUrls.add(newImageValue.url.toString())

                //
                // load & set
                //

                newImageValue.loadDrawable(
                    imageViewIds[imageView],
                    StateDrawableBuilder(
                        imageState,
                        this,
                        imageView,
                        loadedOriginImageUrls,
                        loadedImageUrls,
                        loadedImageUrlMap,
                        stateImageTranslations,
                        lang
                    )
                )
            }
        } else if (stateDrawable != null) {
            // failed to translate, set stored image instead
            imageView.setImageDrawable(stateDrawable)
        }

        // Always false, as in translateImageView; state drawables are applied by
        // StateDrawableBuilder.
        return false
    }
}
