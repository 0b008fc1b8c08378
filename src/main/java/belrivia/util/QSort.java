/*
 * Sorts a String array in place into ascending compareTo order with a recursive quicksort, and
 * reverses an array in place; both use the private swap helper.
 */
package belrivia.util;

public class QSort {
    private static void QuickSort(String []rgString,int iMin,int iMax) {
        int i = iMin,j = iMax;

        if(j > i) {
            // The pivot value is copied out, so it stays fixed while swaps move its element; for
            // {c,a,b} the middle index is 1 and the pivot is a.
            String sMid = rgString[(i + j) / 2];

            while(i <= j) {
                while(i < iMax && rgString[i].compareTo(sMid) < 0) {
                    ++i;
                }

                while(j > iMin && rgString[j].compareTo(sMid) > 0) {
                    --j;
                }

                if(i <= j) {
                    swap(rgString,i,j);
                    ++i;
                    --j;
                }
            }

            if(iMin < j) {
                QuickSort(rgString,iMin,j);
            }

            if(i < iMax) {
                QuickSort(rgString,i,iMax);
            }
        }
    }

    private static void swap(String [] rgString,int i,int j) {
        String s = rgString[i];
        rgString[i] = rgString[j];
        rgString[j] = s;
    }

    /**
     * An empty array gives iMax -1, so QuickSort does nothing; a null element throws
     * NullPointerException once it is compared.
     */
    public static void sort(String [] rgString) {
        QuickSort(rgString,0,rgString.length - 1);
    }

    public static void reverse(String [] rgString) {
        int iMin = 0,iMax = rgString.length - 1;
        int iTop = rgString.length - 1;

        for(int i = iMin,j = iTop;i < j;i++,j--) {
            swap(rgString,i,j);
        }
    }
}
