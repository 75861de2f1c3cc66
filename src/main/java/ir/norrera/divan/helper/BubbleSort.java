/*
 * Copies a list of Integers into an int array, bubble-sorts it ascending and collects the result
 * in a new list; the constructor does all the work, so getResults() is ready right after
 * construction.
 */
package ir.norrera.divan.helper;

import java.util.ArrayList;

public class BubbleSort {
	ArrayList<Integer> numbers;
	ArrayList<Integer> sortedNumbers;

	public BubbleSort(ArrayList<Integer> inputNumbers) {
		this.numbers = inputNumbers;
		sortedNumbers = new ArrayList<Integer>();
		int k = numbers.size();
		int[] temp = new int[k];
		sort(temp, k);
	}

	public void sort(int[] temp, int len) {
		int i, j = 0;
		for (i = 0; i < len; i++) {
			temp[i] = numbers.get(i);
		}

		// Each pass moves the largest remaining value up to index i; for example, [3,1,2] ends as
		// [1,2,3] after the first of its two passes.
		for (i = len - 1; i > 0; i--) {
			for (j = 0; j < i; j++) {
				if (temp[j] > temp[j + 1]) {
					int item = temp[j];
					temp[j] = temp[j + 1];
					temp[j + 1] = item;
				}
			}
		}
		for (i = 0; i < len; i++) {
			sortedNumbers.add(temp[i]);
		}
	}

	public ArrayList<Integer> getResults() {
		return sortedNumbers;
	}
}
