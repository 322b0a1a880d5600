package nl.jalrivio.knltb.util;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;

import java.util.Stack;

import org.xml.sax.XMLReader;

/**
 * Handles del, ul, ol and li. Every other tag is ignored.
 */
public class KnltbHtmlTagHandler implements Html.TagHandler {

    /**
     * One entry per open list, so the size is the nesting depth. 0 marks an unordered list; any
     * other value is the number the next ordered item gets.
     */
    private final Stack<Integer> mListStack = new Stack<>();

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if ("del".equalsIgnoreCase(tag)) {
            processStrike(opening, output);
        } else if ("ul".equalsIgnoreCase(tag)) {
            processUnorderedList(opening, output);
        } else if ("ol".equalsIgnoreCase(tag)) {
            processOrderedList(opening, output);
        } else if ("li".equalsIgnoreCase(tag)) {
            processListItem(opening, output);
        }
    }

    private void processUnorderedList(boolean opening, Editable output) {
        if (opening) {
            //Check if tag is the parent tag or a child tag
            if (mListStack.size() == 0) {
                mListStack.push(0);     //Insert 0 for unordered list
                output.append('\n');    //Add new line before the parent tag is placed
            } else {
                // Removes the three characters before the last one, which the enclosing item
                // wrote. Output must hold at least four characters.
                output.delete(output.length() - 4, output.length() - 1);    //Delete new line
                // An unordered parent stays 0. An ordered parent's next number drops by one, from
                // 3 to 2 for example.
                mListStack.push(Math.max(mListStack.pop() - 1, 0));     // Indent the child tag
                mListStack.push(0);     //Child tag is an unordered list
            }
        } else {
            // Closing tags must match opening ones, because popping an empty Stack throws
            // EmptyStackException.
            mListStack.pop();
        }
    }

    private void processOrderedList(boolean opening, Editable output) {
        if (opening) {
            //Check if tag is the parent tag or a child tag
            if (mListStack.size() == 0) {
                mListStack.push(1);     //Insert 1 for ordered list
                output.append('\n');    //Add new line before the parent tag is placed
            } else {
                output.delete(output.length() - 4, output.length() - 1);    //Delete new line
                mListStack.push(Math.max(mListStack.pop() - 1, 0));     // Indent the child tag
                mListStack.push(1);     //Child tag is an ordered list
            }
        } else {
            mListStack.pop();
        }
    }

    private void processListItem(boolean opening, Editable output) {
        if (opening) {
            output.append('\n');    //Add new line before the list item is placed

            // li is only valid inside ul or ol, for the same reason.
            Integer listCount = mListStack.pop();
            if (listCount == 0) {
                // Four spaces per enclosing list. The current list is popped here, so a top-level
                // item gets no indent and a second-level item gets four spaces.
                for (int i = 0; i < mListStack.size(); i++) {
                    output.append("    ");     //Add indentations based on list nesting depth
                }
                output.append("- ");    //Insert -
                mListStack.push(listCount);
            } else {
                for (int i = 0; i < mListStack.size(); i++) {
                    output.append("    ");     //Add indentations based on list nesting depth
                }
                // Ordered items count from 1, the value pushed when the list opens.
                output.append(String.valueOf(listCount))    //Add 1. or 2. etc
                        .append('.')
                        .append(' ');

                mListStack.push(listCount + 1);    //Increase listCount for next item
            }
        }
    }

    /**
     * The opening tag leaves a zero-length MARK_MARK span as a marker. The closing tag swaps it
     * for a strikethrough over the text in between.
     */
    private void processStrike(boolean opening, Editable output) {
        int len = output.length();
        if (opening) {
            output.setSpan(new StrikethroughSpan(), len, len, Spannable.SPAN_MARK_MARK);
        } else {
            Object obj = getLast(output, StrikethroughSpan.class);
            int where = output.getSpanStart(obj);

            output.removeSpan(obj);

            // An empty del adds no span.
            if (where != len) {
                output.setSpan(new StrikethroughSpan(), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private Object getLast(Editable text, Class kind) {
        Object[] objs = text.getSpans(0, text.length(), kind);

        if (objs.length == 0) {
            return null;
        } else {
            // Scans from the end of the array and takes the first span still flagged MARK_MARK.
            // Finished spans are EXCLUSIVE_EXCLUSIVE and are skipped.
            for (int i = objs.length; i > 0; i--) {
                if (text.getSpanFlags(objs[i - 1]) == Spannable.SPAN_MARK_MARK) {
                    return objs[i - 1];
                }
            }
            return null;
        }
    }
}
