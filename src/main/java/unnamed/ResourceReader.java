/*
 * Loads raw bytes from a classpath resource and turns text holding signed decimal numbers into a
 * fixed-size int matrix. readResource fills a buffer the caller supplies, and parseMatrix then
 * scans that buffer byte by byte. It builds each number from its ASCII digits using a small
 * integer power helper and stores the numbers row by row.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceReader
{
    /**
     * Calls read once, so the buffer gets only what that one call returns; the byte count is
     * dropped, and an IOException is ignored, leaving the buffer as it was.
     */
    public final void readResource(String path, byte[] buffer)
    {
        InputStream stream = getClass().getResourceAsStream(path);
        DataInputStream dis = new DataInputStream(stream);
        try {
            try {
                dis.read(buffer);
            } finally {
                // The finally block closes the stream even when read throws.
                dis.close();
            }
        } catch (IOException e) {
        }
    }

    // Parses the decimal integers found in the first length bytes into a rows x cols matrix.
    public final int[][] parseMatrix(int length, int cols, int rows, byte[] data)
    {
        int[] digits = new int[10];
        int[][] matrix = new int[rows][cols];
        int digitCount = 0;
        int value = 0;
        int col = 0;
        int row = 0;
        for (int pos = 0; pos < length; pos++) {
            // ASCII '0'-'9' and '-' are stored in the 10-entry digits buffer; any other byte ends
            // the current number.
            if (data[pos] >= 48 && data[pos] <= 57 || data[pos] == 45) {
                digits[digitCount] = data[pos];
                digitCount++;
            } else if (digitCount > 0) {
                value = 0;
                int power;
                // A leading '-' is skipped and the sum negated; otherwise every stored byte is a
                // digit. Example: "-42" adds 2*1 + 4*10 = 42 and gives -42.
                if (digits[0] == 45) {
                    int digitIndex = digitCount - 1;
                    power = 0;
                    while (digitIndex >= 1) {
                        value += (digits[digitIndex] - 48) * power(10, power);
                        digitIndex--;
                        power++;
                    }

                    value = -value;
                } else {
                    int digitIndex = digitCount - 1;
                    power = 0;
                    while (digitIndex >= 0) {
                        value += (digits[digitIndex] - 48) * power(10, power);
                        digitIndex--;
                        power++;
                    }
                }

                // Numbers found after the last row is full are dropped, and the matrix returns at
                // once.
                if (row >= rows) {
                    return matrix;
                }

                // Fills in row-major order; with cols = 3, the input "1 2 3 4 " gives row 0 =
                // {1,2,3} and puts 4 at [1][0].
                if (col >= cols - 1) {
                    matrix[row][col] = value;
                    col = 0;
                    row++;
                } else {
                    matrix[row][col] = value;
                    col++;
                }

                digitCount = 0;
            } else {
                // A separator with no digits before it just resets the count, so runs of spaces or
                // newlines add no numbers.
                digitCount = 0;
            }
        }

        return matrix;
    }

    /**
     * Repeated multiplication; for example, power(10, 3) multiplies 10 twice more to get 1000.
     * Exponent 0 returns 1.
     */
    private static int power(int base, int exponent)
    {
        if (exponent == 0) {
            return 1;
        } else {
            int result = base;
            for (int step = 1; step < exponent; step++) {
                result *= base;
            }

            return result;
        }
    }
}
