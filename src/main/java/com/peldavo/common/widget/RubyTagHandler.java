/*
 * Turns ruby annotation markup and a customFont tag into spans while Html parses text into an
 * Editable. Each opening tag leaves a zero-width marker object at the current end of the output.
 * The matching closing tag finds the latest marker of its kind and replaces it with styling spans
 * over the text after it, or deletes that text. Attributes are copied from the parser into a map
 * shared across calls. The rt text is held in a field until the enclosing ruby closes and becomes
 * that RubySpan's annotation.
 */
package com.peldavo.common.widget;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.peldavo.nplayer.utils.NLog;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.xml.sax.XMLReader;

public class RubyTagHandler implements Html.TagHandler {
    public static final String TAG = RubyTagHandler.class.getSimpleName();

    /**
     * Set when an rt closes; reset to null when a ruby opens, so a ruby without rt gets a null
     * annotation instead of an earlier one's text.
     */
    private String ruby;

    /**
     * Entries accumulate across tags and are cleared only after a customFont closes with a
     * non-empty map, so a later tag may see values read for an earlier one.
     */
    private HashMap<String, String> attributes = new HashMap<>();

    /**
     * Reads the attribute array of the element the parser is building through private fields of
     * the reader's implementation classes. If a field is missing or has another type, the
     * exception is logged and the map stays as it was.
     */
    private void processAttributes(final XMLReader xmlReader) {
        try {
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object attrs = attsField.get(element);
            Field dataField = attrs.getClass().getDeclaredField("data");
            dataField.setAccessible(true);
            String[] data = (String[])dataField.get(attrs);
            Field lengthfield = attrs.getClass().getDeclaredField("length");
            lengthfield.setAccessible(true);
            int len = (int)lengthfield.get(attrs);

            // each attribute takes five slots; index 1 is the name, index 4 the value
            for(int i = 0; i < len; i++) {
                // For the second attribute (i = 1) the name is data[6] and the value data[9]; a
                // repeated name overwrites the earlier value.
                attributes.put(data[i * 5 + 1], data[i * 5 + 4]);
            }

        } catch (Exception e) {
            NLog.d("", "Exception: " + e);
        }

    }
    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        processAttributes(xmlReader);

        NLog.i(TAG, "handle Tag : " + tag);

        if (opening) {
            if (tag.equalsIgnoreCase("ruby")) {
                ruby = null;
                start(output, new RubyTag());
            } else if (tag.equalsIgnoreCase("rt")) {
                start(output, new RtTag());
            } else if (tag.equalsIgnoreCase("rb")) {
                start(output, new RbTag());
            } else if (tag.equalsIgnoreCase("rp")) {
                start(output, new RpTag());
            } else if (tag.equalsIgnoreCase("customFont")) {
                NLog.d(TAG, "handeling font tag : " + output.toString());
                start(output, new Font());
            }
        } else {
            if (tag.equalsIgnoreCase("ruby")
                    || tag.equalsIgnoreCase("rb")
                    || tag.equalsIgnoreCase("rt")
                    || tag.equalsIgnoreCase("rp")) {
                handleTagInternal(output, tag);
            } else if (tag.equalsIgnoreCase("customFont")) {
                float sizeAdd = 1;
                if (attributes != null && attributes.size() > 0) {
                    if (attributes.containsKey("size")) {
                        NLog.d("Attribute", attributes.get("size"));
                        try {
                            // The size attribute is halved into a relative scale: size="3" gives
                            // 1.5 and size="2" gives 1.0; a value that does not parse keeps the
                            // default 1.
                            sizeAdd = Float.parseFloat(attributes.get("size")) / 2;
                        } catch (NumberFormatException e) {
                            NLog.d(TAG, "Exception: " + e);
                        }
                    }
                    if (attributes.containsKey("color")) {
                        NLog.d("Attribute", attributes.get("color"));
                        // Only values starting with '#' reach Color.parseColor; if parsing throws,
                        // the text still gets the size span but no colour.
                        if (attributes.get("color").startsWith("#")) {
                            try {
                                end(output, Font.class, false,
                                        new RelativeSizeSpan(sizeAdd),
                                        new ForegroundColorSpan(Color.parseColor(attributes.get("color"))));
                            } catch (IllegalArgumentException e) {
                                end(output, Font.class, false,
                                        new RelativeSizeSpan(sizeAdd));
                            }
                        } else {
                            end(output, Font.class, false,
                                    new RelativeSizeSpan(sizeAdd));
                        }

                    } else {
                        end(output, Font.class, false,
                                new RelativeSizeSpan(sizeAdd));
                    }
                    attributes.clear();
                } else {
                    end(output, Font.class, false,
                            new RelativeSizeSpan(1));
                }
            }
        }
    }

    /**
     * Closes the most recent ruby-family marker, whatever its subclass, not necessarily one
     * matching the closing tag's name; with no marker it does nothing.
     */
    private void handleTagInternal(Editable output, String tag) {
        Object obj = getLast(output, RubyBaseTag.class);
        if (null == obj) {
            return;
        }

        final int where = output.length();
        int start = output.getSpanStart(obj);
        NLog.i(TAG, "end " + output.subSequence(start, where).toString() + " " + tag + " " + obj.getClass().getSimpleName());
        output.removeSpan(obj);

        // The rp content is removed so it never appears in the output.
        if (obj instanceof RpTag) {
            output.delete(start, where);
        } else if (obj instanceof RbTag) {
            // base text stays as it is
        } else if (obj instanceof RtTag) {
            // The text is copied before deletion so the enclosing ruby can attach it; only the
            // last rt closed before the ruby closes is kept.
            ruby = output.subSequence(start, where).toString();
            output.delete(start, where);
        } else if (obj instanceof RubyTag) {
            if (attributes != null && attributes.size() > 0) {
                if (attributes.containsKey("size")) {
                    NLog.d("Attribute", attributes.get("size"));
                    try {
                        Float.parseFloat(attributes.get("size"));
                    } catch (NumberFormatException e) {
                        NLog.d(TAG, "Exception: " + e);
                    }
                }
                if (attributes.containsKey("color")) {
                    NLog.d("Attribute", attributes.get("color"));
                    if (attributes.get("color").startsWith("#")) {
                        try {
                            output.setSpan(new RubySpan(ruby, Color.parseColor(attributes.get("color"))), start, where, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            return;
                        } catch (IllegalArgumentException e) {
                            NLog.d(TAG, "Exception: " + e);
                        }
                    }
                }
            }
            // Reached when there are no attributes, no usable colour, or colour parsing failed;
            // the span covers the base text left after rt and rp removal.
            output.setSpan(new RubySpan(ruby), start, where, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * A common parent lets getLast find any ruby-family marker with a single getSpans query.
     */
    private abstract class RubyBaseTag {
    }

    private class RubyTag extends RubyBaseTag {
    }

    private class RtTag extends RubyBaseTag {
    }

    private class RbTag extends RubyBaseTag {
    }

    private class RpTag extends RubyBaseTag {
    }

    /**
     * Marks where the font starts so that the spans can be set during handleTag
     */
    private class Font {
    }

    /**
     * With SPAN_MARK_MARK on a zero-length range, the span's start stays at the opening position
     * while later text is appended after it. getSpanStart therefore later returns where the tag
     * began.
     */
    private static void start(Spannable text, Object mark) {
        int len = text.length();
        text.setSpan(mark, len, len, Spannable.SPAN_MARK_MARK);
        NLog.i(TAG, "start " + text + " " + len + " " + mark.getClass().getSimpleName());
    }

    /**
     * Removes the latest marker of the given kind and sets each replacement span over the text
     * from the marker to the end, if that text is non-empty. With tag true, a newline is appended
     * and included in the range. If no marker is found, nothing changes.
     */
    private void end(Editable text, Class kind, boolean tag,
                        Object... repl) {
        Object obj = getLast(text, kind);

        if (null == obj) {
            return;
        }
        int start = text.getSpanStart(obj);
        int end = text.length();
        text.removeSpan(obj);

        CharSequence subSequence = text.subSequence(start, end);
        CharSequence processed = subSequence;
        text.replace(start, end, processed);
        NLog.d(TAG, "end output : " + text.toString());

        if (start != end) {
            if (tag) {
                text.append("\n");
                end ++;
            }

            for (Object r : repl)
                text.setSpan(r, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static Object getLast(Spannable text, Class kind) {
        Object[] objs = text.getSpans(0, text.length(), kind);

        if (objs.length == 0) {
            return null;
        } else {
            return objs[objs.length - 1];
        }
    }

}
