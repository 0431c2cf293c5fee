package com.belrovio.page;

import java.text.Collator;

/**
 * An efficient string sorting algorithm.
 */
class QSortString
{
	// Class Data
    int index[];
    Collator collator;

	/**
	 * Sorts the contents string array.
	 *
	 * @return indices of contents array after sorting represented in
         * terms of original indices.
	 */
    int[] sort(String contents[])
	{
        // Comparison uses the default locale's Collator.
        collator = Collator.getInstance();
		index = new int[contents.length];
		for (int i = 0; i < contents.length; ++i) {
			index[i] = i;
		}
		// An empty array gives the range 0..-1, so nothing is sorted and an empty index is
		// returned.
		sort(contents, 0, contents.length - 1);
		return index;
    }

	//---------------------------------------------------------------------------
	// Sort the Array [start, end]
	//---------------------------------------------------------------------------
	void sort(String array[], int start, int end)
	{
	int lower = start;
	int upper = end;
	
		if (start < end)
		{
			String pivot = array[(start + end) / 2];
			
			while (lower < upper) {
				while ( lower < upper && collator.compare(array[lower], pivot) < 0) {
					lower++;
				}
				while ( lower < upper && collator.compare(array[upper], pivot) > 0) {
					upper--;
				}
				
				if (lower < upper) {
					String temp = array[lower];
					array[lower] = array[upper];
					array[upper] = temp;
					// index is swapped with array, so index[k] always holds the original position
					// of the string now at k.
					int temp1 = index[lower];
					index[lower] = index[upper];
					index[upper] = temp1;
					lower++;
					upper--;
				}
			}
			
			if (upper < lower) {
				int temp = lower;
				lower = upper;
				upper = temp;
			}
			
			sort(array, start, lower);
			// When lower is still start, the right part begins at lower + 1 so that call does not
			// repeat the same range.
			sort(array, lower == start ? lower + 1 : lower, end);
		}
	}

} // end QSortString
