/*
 * Reads unsigned bit fields, most significant bit first, from a byte array starting at byte p;
 * bitPos counts the bits still unread in the current byte.
 */
package RalriTia;

class BitReader
{
   private byte[] data;
   private int bytePos;
   private int bitPos;

   BitReader(byte[] data, int p)
   {
      this.data = data;
      this.bytePos = p;
      this.bitPos = 8;
   }

   int readBits(int n)
   {
      if (bitPos == 0) {
         bitPos = 8;
         ++bytePos;
      }
        
      if (bitPos >= n) {
         // With bitPos 8 and n 3, the byte shifts right 5 and masks with 0x07, giving its top
         // three bits.
         int ret = (data[bytePos] >> (bitPos - n)) & (0xff >> (8 - n));
         bitPos -= n;
         return ret;
      }
        
      int ret = data[bytePos++] & (0xff >> (8 - bitPos));
      n -= bitPos;
      while (n >= 8) {
         ret = (ret << 8) | (data[bytePos++] & 0xff);
         n -= 8;
      }
      bitPos =  8 - n;
      if (n > 0)
         ret = (ret << n) | ((data[bytePos] >> bitPos) & (0xff >> bitPos));
      return ret;
   }
}
