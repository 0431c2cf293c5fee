package com.belrovio.page;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.undo.UndoableEdit;

/**
 * The <code>FormattedStringContent</code> class provides a basic
 * implementation of the <code>Content</code> interface; suitable for
 * character sequences which are subject to dynamic variables substitution.
 * 
 */

public class FormattedStringContent implements AbstractDocument.Content {
    /**
     * Special character. Default is '$'.
     * <br>
     * When a special string is found in the form :
     * <code>specialChar+varname</code> or
     * <code>specialChar+{varname}</code>, or
     * <code>specialChar+{varname} ...other text...</code>, or
     * the String value of <code>varname</code> will replace the
     * <code>specialChar+varname</code> string in the text.
     * <br>
     * For example, in
     * <pre><code>
     * This is the $x file.
     * </code></pre>
     * the string value of <code>x</code> will replace <code>$x</code>.
     */
    public final static char SPECIAL_CHAR = '$';

    /*
     * Open curly brace
     */
    public final static char VARNAME_OPEN = '{';

    /*
     * Close curly brace
     */
    public final static char VARNAME_CLOSE = '}';

    /** Variable name delimiter */
    public final static char VARNAME_SEPARATOR = ' ';

    /** Empty character array */
    private final static char[] _empty = new char[0];

    /**
     * Source of variable values. getValueOf must return a String or null, since its result is cast
     * to String.
     */
    protected Layout _layout;

    /**
     * Special char for variable name.
     * When a special string is found in the form
     * <code>specialChar varname</code>, the String value of <code>varname</code>
     * will replace <code>specialChar varname</code> in this text.
     * specialChar default is '$';
     */
    protected char _specialChar = SPECIAL_CHAR;

    /**
     * Un-substitued string, and contains dynamic variables.
     */
    protected String _origString;

    /**
     * Content of replaced result string.
     */
    protected DynamicArray _data;

    /**
     * Offset of the last remove
     */
    protected int _lastRemoveOffset = 0;

    /**
     * Length of the last insert
     */
    protected int _lastInsertLength = 0;

    /**
     * Creates a new empty content using the given layout for variable lookup.
     */
    public FormattedStringContent(Layout layout) {
        _layout = layout;
        _data = null;
        _origString = null;
    }

    /**
     * Returns the replaced array of chars.
     *
     * @return character array
     */
    public char[] getValue() {
        // Returns the live backing array, which can be longer than length(). _data stays null
        // until the first non-empty insert.
        return _data.array();
    }

    /**
     * Returns the special char
     *
     * @return the special char
     */
    public char getSpecialChar() {
        return _specialChar;
    }

    /**
     * Sets the special char
     */
    public void setSpecialChar(char c) {
        _specialChar = c;
    }

    /**
     * Reset with new content.
     *
     * @param s the new value to set
     */
    public void setString(String s) {
        try {
            _data = null;
            _origString = null;
            // With _origString cleared, insertString takes its first-insert branch, which never
            // checks the position, so no BadLocationException arises.
            insertString(0, s);
        } catch (BadLocationException ble) {
            // This wont happen
            return;
        }
    }

    /**
     * Returns the original string.
     */
    public String getOrigStringValue() {
        return _origString;
    }

    /**
     * Returns the string representation of this content.
     */
    public String getString() {
        String retVal = null;
        try {
            retVal = getString(0, length());
        } catch (BadLocationException ble) {
        }
        return retVal;
    }

    /**
     * Creates a position within the content at the given offset.
     *
     * @param offs the a value greater than 0
     * @exception BadLocationException for a bad location
     * @return the position
     */
    public Position createPosition(final int offs) throws BadLocationException {
        // The offset is fixed at creation; replace does not shift it when text is inserted or
        // removed before it.
        return new DynamicPosition(offs);
    }

    /**
     * Returns the length of the content.
     *
     * @return the length >= 0
     */
    public int length() {
        return _data == null ? 0 : _data.length();
    }

    /**
     * Inserts a string into the content.
     *
     * @param where the starting position >= 0
     * @param str the string to insert; does nothing with null/empty strings
     * @return always null
     * @exception BadLocationException  if the specified position is invalid
     */
    public UndoableEdit insertString(int where, String str) throws BadLocationException {
        if ((str == null) || (str.length() == 0)) {
            return null;
        }

        // The first non-empty insert becomes the original text and ignores where. Only this
        // top-level array rewrites _origString on later edits; the arrays parsed for each later
        // insert never do.
        if (_origString == null) {
            _origString = str;
            _data = arrayForFormattedString(_origString);
            _lastInsertLength = _data.length();
            _data.setModifyOrigString(true);
        } else {
            DynamicArray newData = arrayForFormattedString(str);
            // Each later insert is substituted on its own, then spliced in together with its raw
            // text so the original string gets the same insertion.
            _data.insertString(where, newData, str);
            _lastInsertLength = newData.length();
        }

        return null;
    }

    /**
     * Get the last insert length
     *
     * @return the length of the string last inserted.
     */
    public int getLastInsertLength() {
        return _lastInsertLength;
    }

    /**
     * Get the last remove offset
     *
     * @return the offest of the string last removed.
     */
    public int getLastRemoveOffset() {
        return _lastRemoveOffset;
    }

    /**
     * Removes part of the content.
     *
     * @param where the starting position >= 0
     * @param nitems the number of characters to remove >= 0
     * @return always null
     * @exception BadLocationException  if the specified position is invalid
     */
    public UndoableEdit remove(int where, int nitems) throws BadLocationException {
        if (_data != null) {
            // replace can move the start left to the beginning of a substituted segment it cuts
            // into. The stored offset is therefore where the removal actually began.
            _lastRemoveOffset = _data.remove(where, nitems);
        }

        return null;
    }

    /**
     * Retrieves a portion of the content.
     *
     * @param where the starting position >= 0
     * @param len the number of characters to retrieve >= 0
     * @return the string
     * @exception BadLocationException  if the specified position is invalid
     */
    public String getString(int where, int len) throws BadLocationException {

        if (_data == null)
            return "";
        else
            return _data.getString(where, len);
    }

    /**
     * Gets a reference to a portion of the content.
     *
     * @param where the starting position >= 0
     * @param len the number of characters to retrieve >= 0
     * @param txt the Segment object to retrieve the characters
     * @exception BadLocationException  if the specified position is invalid
     */
    public void getChars(int where, int len, Segment txt) throws BadLocationException {
        if (_data == null) {
            txt.array = null;
            txt.offset = 0;
            txt.count = 0;
        } else {
            // No copy is made: the segment shares the backing array, so writing to it changes the
            // content.
            if ((where > _data.length()) || (where + len > _data.length())) {
                throw new BadLocationException("Invalid location", _data.length());
            }

            txt.array = _data.array();
            txt.offset = where;
            txt.count = len;
        }
    }

    /**
     * Get the index of the special char.
     *
     * @param origStr the string to check
     */
    protected int getIndexOfSpecialChar(String origStr) {
        // look for special char
        String myStr = origStr;
        // A doubled special char is an escape and is skipped; the returned index is into origStr.
        // Example with '$': in "a$$b$c" the pair at 1 is skipped (skipped becomes 3, the rest is
        // "b$c"), the next '$' is at 1 there, so 4 is returned. Returns -1 when there is no
        // special char or only escaped pairs.
        int idx = -1;
        // number of leading chars skipped over as escaped special chars
        int skipped = 0;
        // Ensure that we check the string only once.
        int len = myStr.length();

        while (idx < len) {
            idx = myStr.indexOf(_specialChar);
            //The escaped double special chars
            if (myStr.length() > (idx + 1) && myStr.charAt(idx + 1) == _specialChar) {
                skipped += idx + 2;
                myStr = myStr.substring(idx + 2);
            } else {
                break;
            }
        }

        return idx == -1 ? -1 : skipped + idx;
    }

    /**
     * Create an array of chars for this string.
     *
     * @param origStr the string to return the array of chars for
     * @return a array of chars
     */
    public DynamicArray arrayForFormattedString(String origStr) {
        int origOfs = 0;
        int endOfs = 0;
        String str = origStr;

        // remember how mach after offset is processed
        String postStr = null;

        // Capacity is three times the input; append grows the array when substitutions are longer.
        DynamicArray data = new DynamicArray(3 * origStr.length());

        // end of the variable name in postStr; -1 terminates the loop
        int vnend;
        do {
            boolean foundBrace = false;
            // origOfs tracks where str starts in the original text, so origOfs + idx is the
            // special char's original offset.
            int idx = getIndexOfSpecialChar(str);

            //This is the part for special case for offset.
            int lastProcessedOfs = origOfs + idx;
            if (idx == -1) {
                data.append(str);
                return data;
            } else if (idx > 0) {
                // Escaped doubled special chars are part of this text and are copied through with
                // both chars kept.
                data.append(str.substring(0, idx));
            }

            boolean isVarNameBlock = (str.length() > idx + 1);
            String varname = null;
            if (isVarNameBlock) {

                // The next char might be open brace
                if (str.charAt(idx + 1) == VARNAME_OPEN) {
                    // idx now points at the brace, so postStr starts after it, while
                    // lastProcessedOfs still points at the special char.
                    foundBrace = true;
                    // Increment index past open brace
                    idx++;
                }

                // remember the string after variable name
                postStr = str.substring(idx + 1);
                if (foundBrace) {
                    // if open brace found, variable name is included in block
                    // locate position of closing brace
                    vnend = postStr.indexOf(VARNAME_CLOSE);
                } else {
                    // if no open brace found, varname separator is right after
                    // variable name; line end is separator if no more char after
                    // variable name
                    vnend = postStr.indexOf(VARNAME_SEPARATOR);
                }
                if (vnend == -1) {
                    // if no varname separator, variable name goes to end of line
                    varname = postStr;
                } else {
                    varname = postStr.substring(0, vnend);

                    if (foundBrace) {
                        // see if there are any more chars after close brace
                        if (vnend + 1 < postStr.length()) {
                            // continue processing rest of line
                            str = postStr.substring(vnend + 1);
                        } else {
                            // Processed to end of line; terminate loop
                            vnend = -1;
                        }
                    } else {
                        // Without braces the separator stays at the front of the remaining text,
                        // so the space is kept in the output.
                        str = postStr.substring(vnend);
                    }
                }
            } else {
                // special char is the last char; nothing more to process
                vnend = -1;
            }

            // Get the replacement text
            String repl = null;
            if (varname != null) {
                // A name with no value leaves the reference in the text as written, with braces
                // restored.
                repl = (String) _layout.getValueOf(varname);
            }

            if (repl != null) {
                //This is added so that we can get the right index offset for each
                // string were the dynamic variables are
                int beginIdx = data.length();

                // If text found, substitute
                data.append(repl);

                int endIdx = data.length();

                // More original text? (braces count in the original text)
                if (vnend > 0)
                    endOfs = lastProcessedOfs + vnend + (foundBrace ? 2 : 0);
                else if (postStr != null)
                    endOfs = lastProcessedOfs + postStr.length() + (foundBrace ? 1 : 0);

                // Original segment ends are inclusive and replaced segment ends are exclusive.
                // Example: "ab ${x}y" with x = "hello" has the special char at 3 and vnend 1, so
                // endOfs is 3 + 1 + 2 = 6, the '}'. The original segment is [3, 6] and the
                // replaced one [3, 8).
                data.startIndex(lastProcessedOfs, beginIdx);
                data.endIndex(endOfs, endIdx);
                // The next chunk of text starts right after the last consumed original char.
                origOfs = endOfs + 1;
            } else {
                // No text found, put unchanged text back into array
                StringBuffer concatString = new StringBuffer();

                // add special char
                concatString.append(_specialChar);

                // add original open brace if necessary
                if (foundBrace)
                    concatString.append(VARNAME_OPEN);

                // Add variable name if there is one
                if (varname != null)
                    concatString.append(varname);

                // add original close brace if necessary
                if (foundBrace)
                    concatString.append(VARNAME_CLOSE);

                data.append(concatString.toString());

                //This is the part for special case for offset.
                origOfs = lastProcessedOfs + concatString.length();

            }
        } while (vnend != -1);

        return data;
    }

    /**
     * @return the number of substituted segments
     */
    public int getReplacedSegmentCount() {
        if (_data == null)
            return 0;
        else
            return _data._segCount;
    }

    /**
     * @return the indexes of the substituted segments
     */
    public int[] getReplacedSegmentArray() {
        // Returns the live array. Only the first 2 * count entries are meaningful, as start/end
        // pairs.
        if (_data == null)
            return null;
        else
            return _data._segments;
    }

    /**
     * An inner class that represents a value in the DynamicArray model
     */
    final class DynamicPosition implements Position {

        /**
         * Creates a new <code>DynamicPosition</code>
         *
         * @param offset the initial offset >= 0
         */
        public DynamicPosition(int offset) {
            _offset = offset;
        }

        /**
         * Returns the offset for the position.
         *
         * @return the offset >= 0
         */
        public int getOffset() {
            return _offset;
        }

        int _offset;
    }

    /**
     * This class is should take into account the substituted segments.
     * Segments are kept in one array. Possible optimization here
     */
    class DynamicArray {
        /**
         * Creates a new dynamic array.
         *
         * @param capacity the number of chars >= 0
         * @exception NegativeArraySizeException if capacity < 0
         */
        public DynamicArray(int capacity) {
            // _origSegments starts null; ensureIndexCapacity allocates it on first use.
            _array = new char[capacity];
            _count = 0;
            _segments = new int[20];
            _segIndex = 0;
            _segCount = 0;
            _modOrigStr = false;
        }

        /**
         * What htis does is tells the array wether to modify the
         * orig string also.
         * <br>In the first insertString, this would be set since
         * we hit the method for the first time, and <code>_origString</code>
         * is null.
         *
         * @param b true if need to modify also the orig string
         */
        public void setModifyOrigString(boolean b) {
            _modOrigStr = b;
        }

        /**
         * Returns the array of chars in the array; grows in size as a string appended/inserted
         *
         * @return character array
         */
        public char[] array() {
            return _array;
        }

        /**
         * Returns the length of the text in the arss of chars
         *
         * @return the length >= 0
         */
        public int length() {
            return _count;
        }

        /**
         * Adds the starting index for the substituted values.
         *
         * @param origIndex the substituted string original offset
         * @param index the substituted string offset
         */
        public void startIndex(int origIndex, int index) {
            //If the segment can't contain any more indexes, extend the segment
            _segments = ensureIndexCapacity(_segments, _segIndex + 1);
            _origSegments = ensureIndexCapacity(_origSegments, _origSegIndex + 1);

            // Even slots hold starts and odd slots hold ends. An open start without an end is
            // closed with -1 so pairs stay aligned. _segCount counts starts only.
            if ((_segIndex & 1) == 1) {
                //This segment is closed because the start is like the end
                _segments[_segIndex++] = -1;
                //Do this for the _origString
                _origSegments[_origSegIndex++] = -1;

            }

            _segments[_segIndex++] = index;
            //Do this for the _origString
            _origSegments[_origSegIndex++] = origIndex;

            _segCount++;
            _origSegCount++;
        }

        /**
         * Adds the end index for the corresponding start index substituted value.
         *
         * @param origIndex the orignal string offset
         * @param index the substituted string offset
         */
        public void endIndex(int origIndex, int index) {
            _segments = ensureIndexCapacity(_segments, _segIndex + 1);
            _origSegments = ensureIndexCapacity(_origSegments, _origSegIndex + 1);

            //This happens if you start a segment as valid, but immediately call end.
            //It is possible that the first segment the method hits is aninvalid segment, i.e. one which
            //does not have a startIndex
            if ((_segIndex & 1) == 0) {
                // An end with no preceding start gets a -1 start, keeping pairs aligned.
                _segments[_segIndex++] = -1;
                //Do this for the _origString
                _origSegments[_origSegIndex++] = -1;
            }
            _segments[_segIndex++] = index;
            //Do this for the _origString
            _origSegments[_origSegIndex++] = origIndex;

        }

        /**
         * Inserts a string of characters into the array.
         *
         * @param where the starting position >= 0
         * @param data the array of chars to insert with null/empty strings ignored
         * @param str the string to insert
         * @exception BadLocationException  if the specified position is invalid
         */
        public void insertString(int where, DynamicArray data, String str) throws BadLocationException {
            if (where > _count) {
                throw new BadLocationException("Invalid location", _count);
            }
            // For an insert nothing is removed, so rmEnd equals where and the new segments are
            // offset from it.
            replace(where, 0, data.array(), 0, data.length(), data, str);
        }

        /**
         * Removes a portion of the array of chars.
         *
         * @param where the starting position >= 0
         * @param nitems the number of items to remove >= 0
         * @exception BadLocationException  if the specified position is invalid
         */
        public int remove(int where, int nitems) throws BadLocationException {
            if ((where > _count) || (where + nitems > _count)) {
                throw new BadLocationException("Invalid location", _count);
            }

            // Replace existing characters with nothing, and call to check on
            // data shift.
            return replace(where, nitems, _empty, 0, 0, null, null);
        }

        /**
         * Appends a string of characters onto the array.
         *
         * @param str the string to get the array chars
         */
        public void append(String str) {
            char[] chars = str.toCharArray();
            replace(_count, 0, chars, 0, chars.length, null, null);
        }

        /**
         * Replaces a sequence of characters with a new sequence of
         * characters, and realigns the substituted segments.
         *
         * @param rmStart the offset from beginning of array to place to remove
         * @param rmLength the number of characters to remove >= 0
         * @param str the replacement string to insert
         * @param strOffset the starting offset >= 0
         * @param strLength the number of characters to get from the string >= 0
         * @param newData the new data to replace the old
         * @param newDataStr the newdata string, used to keep the orig string coherent
         */
        protected int replace(
            int rmStart,
            int rmLength,
            char[] str,
            int strOffset,
            int strLength,
            DynamicArray newData,
            String newDataStr) {

            // rmEnd is exclusive; the text from oldGapEnd onward moves to newGapEnd.
            int delta = strLength - rmLength;
            int rmEnd = rmStart + rmLength;
            int neededSize = _count + delta;
            int oldGapEnd = rmEnd;
            int newGapEnd = rmEnd + delta;
            int itemsAfterGap = _count - oldGapEnd;

            //sync indexing to align length
            int nbOfNewSegments = 0;
            if (newData != null) {
                nbOfNewSegments = newData._segCount;
            }
            // Sized for every old and new segment. Segments dropped by the edit leave unused
            // entries at the end.
            int[] segments = new int[2 * (nbOfNewSegments + _segCount)];
            int[] origSegments = new int[2 * (nbOfNewSegments + _origSegCount)];

            //Re-align the substitued segments.
            int idx = 0;
            int refreshedIdx = 0;
            int origRefreshedIdx = 0;

            int refreshedCount = 0;
            int origRefreshedCount = 0;
            //Change the Original removeStart...if applicable
            int origRmStart = rmStart;
            //Change the original removeLength...if applicable
            int origRmLength = rmLength;
            //need to have this delta because the strLength applies for the translated string only.
            int origDelta = delta;

            boolean brandNewIndexesSet = false;
            int removeFact;
            for (int i = 0; i < _segCount; i++, idx += 2) {

                // removeFact is the original span length minus the replaced length. Original ends
                // are inclusive and replaced ends exclusive. Example: "${x}" at [0, 3] replaced by
                // "hello" at [0, 5) gives 3 - 5 + 1 = -1.
                removeFact = (_origSegments[idx + 1] - _origSegments[idx]) - (_segments[idx + 1] - _segments[idx]) + 1;
                if (_segments[idx + 1] <= rmStart) {
                    //This segment is either before this removeInsert operation
                    //Domain 1- Before removeStart : Copy this segments before rmStart, no translation
                    segments[refreshedIdx++] = _segments[idx];
                    segments[refreshedIdx++] = _segments[idx + 1];
                    refreshedCount++;

                    origSegments[origRefreshedIdx++] = _origSegments[idx];
                    origSegments[origRefreshedIdx++] = _origSegments[idx + 1];
                    origRefreshedCount++;

                    // Each segment wholly before the edit moves the start from a replaced offset
                    // to an original offset. Example: removing the 'z' at 6 in "hello z", built
                    // from "${x} z", gives 6 - 1 = 5, the 'z' in the original.
                    origRmStart += removeFact;

                    continue;
                } else if ((_segments[idx] <= rmStart) && (rmLength > 0)) {
                    //Domain 2- inside remove start-length

                    int nearSpillover = 0;
                    if (_segments[idx] == rmStart) {
                        nearSpillover = _segments[idx + 1] - rmStart - 1;
                    } else {
                        nearSpillover = _segments[idx + 1] - _segments[idx] - 1;
                    }

                    if ((rmStart + rmLength < _segments[idx + 1]) || (rmStart > _segments[idx])) {

                        rmLength += nearSpillover;
                    }

                    // A removal reaching into a substituted segment is widened to start at that
                    // segment and cover it. The segment is not copied, and the derived values are
                    // recomputed from the new range.
                    rmStart = _segments[idx];
                    //Now perform the recalculation of the new start and length;
                    delta = strLength - rmLength;
                    rmEnd = rmStart + rmLength;
                    neededSize = _count + delta;
                    oldGapEnd = rmEnd;
                    newGapEnd = rmEnd + delta;
                    itemsAfterGap = _count - oldGapEnd;

                    origRmStart = Math.min(origRmStart, _origSegments[idx]);

                    if (rmLength > 0) {

                        origRmLength += removeFact;
                        // extend the removal to cover the whole original segment
                        if (origRmStart + origRmLength < _origSegments[idx + 1]) {
                            origRmLength += _origSegments[idx + 1] - (origRmStart + origRmLength) + 1;
                        }
                    }

                    origDelta = strLength - origRmLength;
                } else if (_segments[idx + 1] <= rmEnd) {
                    //Domain 3- inside remove length (in segment.end <= remove end

                    origRmStart = Math.min(origRmStart, _origSegments[idx]);

                    // A segment wholly inside the removal is dropped, and the original removal is
                    // extended to its original end.
                    if (rmLength > 0) {

                        origRmLength += removeFact;
                        // extend the removal to cover the whole original segment
                        if (origRmStart + origRmLength < _origSegments[idx + 1]) {
                            origRmLength += _origSegments[idx + 1] - (origRmStart + origRmLength) + 1;
                        }
                    }

                    origDelta = strLength - origRmLength;

                } else if (_segments[idx] >= rmEnd) {

                    //Domain 4- At or after rmEnd: Copy this segments after rmStart, no translation
                    //these can be recalculated after we finish recalculating the former segments

                    //Insert the segments of the new Data
                    if ((!brandNewIndexesSet) && (newData != null)) {
                        //We need to leave alone the two segments that start and end at our precise slot.

                        for (int j = 0, k = 0, l = 0; j < newData._segCount; j++, k += 2, l += 2) {
                            // New segments go in once, before the first old segment after the
                            // edit, so the list stays ordered by offset. Their original offsets
                            // are relative to the inserted text, hence the added origRmStart.
                            segments[refreshedIdx++] = newData._segments[k] + rmEnd + strOffset;
                            segments[refreshedIdx++] = newData._segments[k + 1] + rmEnd + strOffset;
                            refreshedCount++;

                            origSegments[origRefreshedIdx++] = newData._origSegments[l] + origRmStart;
                            origSegments[origRefreshedIdx++] = newData._origSegments[l + 1] + origRmStart;
                            origRefreshedCount++;

                        }
                        brandNewIndexesSet = true;
                    }

                    // Later segments shift by the net length change, each string by its own delta.
                    segments[refreshedIdx++] = _segments[idx] + delta;
                    segments[refreshedIdx++] = _segments[idx + 1] + delta;
                    refreshedCount++;

                    origSegments[origRefreshedIdx++] = _origSegments[idx] + origDelta;
                    origSegments[origRefreshedIdx++] = _origSegments[idx + 1] + origDelta;
                    origRefreshedCount++;
                }

            }
            //Now reseat the pointers
            _segments = segments;

            //Case where the stuff is after the gap after all;
            if (!brandNewIndexesSet && (newData != null)) {
                // No old segment lies after the edit, so the new segments go at the end.
                for (int j = 0, k = 0, l = 0; j < newData._segCount; j++, k += 2, l += 2) {
                    segments[refreshedIdx++] = newData._segments[k] + rmEnd + strOffset;
                    segments[refreshedIdx++] = newData._segments[k + 1] + rmEnd + strOffset;
                    refreshedCount++;

                    origSegments[origRefreshedIdx++] = newData._origSegments[l] + origRmStart;
                    origSegments[origRefreshedIdx++] = newData._origSegments[l + 1] + origRmStart;
                    origRefreshedCount++;

                }
                brandNewIndexesSet = true;
            }

            //Move up the indexing
            _segCount = refreshedCount;

            //Recalibrate the _origString
            if (_modOrigStr) {
                String sAt = null;
                String sBelow = null;

                // Only the top-level array rewrites _origString: the prefix before origRmStart,
                // then the raw inserted text, then the rest after the removed original span.
                _origSegments = origSegments;
                _origSegCount = refreshedCount;

                //Safety net: see that our substring requests won't be out of range.
                if (_origString != null) {
                    origRmLength = Math.min(origRmLength, _origString.length());
                    origRmStart = Math.min(origRmStart, _origString.length());
                }

                if ((origRmLength >= 0) && (origRmStart >= 0)) {

                    if (origRmStart > 0) {
                        sAt = _origString.substring(0, origRmStart);
                    }
                    if ((origRmStart + origRmLength) < _origString.length()) {
                        sBelow = _origString.substring(origRmStart + origRmLength);
                    }

                    _origString = null;

                    if (sAt != null) {
                        _origString = sAt;
                    }

                    if (newDataStr != null) {
                        if (_origString == null) {
                            _origString = newDataStr;
                        } else {
                            _origString = new StringBuffer().append(_origString).append(newDataStr).toString();
                        }
                    }

                    if (sBelow != null) {
                        if (_origString == null) {
                            _origString = sBelow;
                        } else {
                            _origString = new StringBuffer().append(_origString).append(sBelow).toString();
                        }
                    }

                }
            }

            //Now fill up the elements in the array
            if (neededSize >= _array.length) {
                // Grows to at least twice the capacity. Using >= keeps a spare slot after the
                // text.
                char[] newArray = new char[Math.max(2 * _array.length, _count + delta)];
                //This the part before the offset
                if (rmStart > 0) {
                    System.arraycopy(_array, 0, newArray, 0, rmStart);
                }
                if (strLength > 0) {
                    System.arraycopy(str, strOffset, newArray, rmStart, strLength);
                }
                if (itemsAfterGap > 0) {
                    System.arraycopy(_array, oldGapEnd, newArray, newGapEnd, itemsAfterGap);
                }
                _array = newArray;
            } else {
                // The tail moves before the new chars are written, since a growing insert would
                // otherwise overwrite tail chars not yet moved. System.arraycopy copes with the
                // overlap.
                if (itemsAfterGap > 0) {
                    System.arraycopy(_array, oldGapEnd, _array, newGapEnd, itemsAfterGap);
                }
                if (strLength > 0) {
                    System.arraycopy(str, strOffset, _array, rmStart, strLength);
                }
            }

            _count += delta;

            // May be earlier than the requested start when a substituted segment was cut into.
            return rmStart;
        }

        /**
         * Retrieves a portion of the contents of the array.
         *
         * @param where the starting position >= 0
         * @param len the number of characters to retrieve >= 0
         * @return the string
         * @exception BadLocationException  if the specified position is invalid
         */
        public String getString(int where, int len) throws BadLocationException {
            if ((where > _count) || (where + len > _count)) {
                throw new BadLocationException("Invalid range", _count);
            }
            return new String(_array, where, len);
        }

        /**
         * For extendibility of the segments
         */
        protected int[] ensureIndexCapacity(int[] indexArray, int reqCount) {

            if (indexArray == null) {
                return new int[20];
            }

            int[] retVal = indexArray;
            //Extend the array check so we can both have the Up and Down process perm
            if (reqCount >= (indexArray.length - 4)) {
                retVal = new int[indexArray.length + 20];
                System.arraycopy(indexArray, 0, retVal, 0, indexArray.length);
            }
            return retVal;
        }

        /** Allocated character array */
        private char[] _array;

        /** Number of characters in the array */
        private int _count;

        /** Whether changes are also applied to the original string */
        private boolean _modOrigStr;

        //Index for replaced segments.
        public int[] _segments;
        public int _segIndex;
        public int _segCount;

        //Do this for the _origString, since some replacements might not have the
        //same length.
        public int[] _origSegments;
        public int _origSegIndex;
        public int _origSegCount;

    }
}
