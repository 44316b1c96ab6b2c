/*
 * Binary-tree match finder over the sliding window inherited from LZ_InWindow. Each position is
 * entered into hash tables keyed by its first bytes and into a binary search tree kept in _son.
 * getMatches reports increasing (length, distance) pairs and inserts the current position; skip
 * only inserts. setNumHashBytes must precede setup, which sizes the tables, then reset must run
 * before matching. Stored positions are normalized before pos reaches kMaxValForNormalize.
 */
package com.alipay.mobile.logmonitor.util.sevenzip;

public class LZ_BinTree extends LZ_InWindow 
{
  /**
   * Slot of the current position in the cyclic tree buffer. It advances with pos and wraps at
   * _cyclicBufferSize.
   */
  int _cyclicBufferPos;
  int _cyclicBufferSize = 0;
  int _matchMaxLen;
  
  /**
   * Two child links per cyclic slot: index 2*slot is the link written through ptr1 and 2*slot+1
   * the one written through ptr0. Each link holds a window position, with 0 meaning empty.
   */
  int[] _son;
  /**
   * With HASH_ARRAY it holds the 2-byte hash heads (0 to kHash2Size-1), then the 3-byte heads from
   * kHash3Offset, then the main heads from kFixHashSize. Without it, the whole array is the main
   * table.
   */
  int[] _hash;
  
  /**
   * Caps how many tree nodes one search visits; setup recomputes it.
   */
  int _cutValue = 0xFF;
  int _hashMask;
  int _hashSizeSum = 0;
  
  boolean HASH_ARRAY = true;
  
  static final int kHash2Size = 1 << 10;
  static final int kHash3Size = 1 << 16;
  static final int kBT2HashSize = 1 << 16;
  static final int kStartMaxLen = 1;
  static final int kHash3Offset = kHash2Size;
  static final int kEmptyHashValue = 0;
  static final int kMaxValForNormalize = (1 << 30) - 1;

  int kNumHashDirectBytes = 0;
  int kMinMatchCheck = 4;
  int kFixHashSize = kHash2Size + kHash3Size;
  
  // CRC表，用于计算hashValue
  private static final int[] g_CrcTable = new int[256];
  static
  {
      for (int crc, i = 0; i < 256; i++)
      {
          crc = i;
          for (int j = 0; j < 8; j++)
              if ((crc & 1) != 0)
                  crc = (crc >>> 1) ^ 0xEDB88320;
              else
                  crc = crc >>> 1;
          g_CrcTable[i] = crc;
      }
  }
  
  /**
   * Above 2 selects 4-byte hashing with the extra 2- and 3-byte tables. Otherwise the first two
   * bytes index the main table directly, so they are known to match and comparisons start at byte
   * 2.
   */
  public final void setNumHashBytes(int numHashBytes)
  {
      if (numHashBytes > 2)
      {
          HASH_ARRAY = true;
          kNumHashDirectBytes = 0;
          kMinMatchCheck = 4;
          kFixHashSize = kHash2Size + kHash3Size;
      }
      else
      {
          HASH_ARRAY = false;
          kNumHashDirectBytes = 2;
          kMinMatchCheck = 2 + 1;
          kFixHashSize = 0;
      }
  }

  @Override
  public final void reset()
  {
      super.reset();
      for (int i = 0; i < _hashSizeSum; i++) {
          _hash[i] = kEmptyHashValue;
      }
      
      _cyclicBufferPos = 0;
      // Shifts the window origin by one so the first position is 1, which keeps 0 free to mean an
      // empty hash or tree entry.
      reduceOffset(-1);
  }

  @Override
  public final void moveForward()
  {
      if (++_cyclicBufferPos >= _cyclicBufferSize)
      {
          _cyclicBufferPos = 0;
      }
      
      super.moveForward();
      
      // Before positions grow past this limit, all stored positions are rebased so they stay
      // positive.
      if (pos == kMaxValForNormalize) {
          moveBlock();
      }
  }

  public final boolean setup(int historySize, int matchMaxLen) {
      // Returns false without changing anything when the history would leave no room below the
      // normalization limit.
      if (historySize > kMaxValForNormalize - 256) {
          return false;
      }
      
      // Example: matchMaxLen 273 gives a cut value of 16 + 136 = 152 nodes.
      _cutValue = 16 + (matchMaxLen >> 1);
      
      // The window keeps the history plus 4096 bytes behind pos, matchMaxLen + 274 bytes ahead,
      // and half their sum plus 256 as spare room to slide into.
      int windowReservSize = (historySize + 4096 + matchMaxLen + 274) / 2 + 256;
      super.init(historySize + 4096, matchMaxLen + 274, windowReservSize);
      
      this._matchMaxLen = matchMaxLen;
      
      int cyclicBufferSize = historySize + 1;
      if (_cyclicBufferSize != cyclicBufferSize)
      {
          _cyclicBufferSize = cyclicBufferSize;
          // The tree is reallocated only when the history size changes, so repeated setup with the
          // same size keeps the arrays.
          _son = new int[(_cyclicBufferSize * 2)];
      }
      
      int hs = kBT2HashSize;
      if (HASH_ARRAY)
      {
          // Smears the highest set bit of historySize-1 down, halves, and then forces at least 16
          // bits. Example: historySize 1<<20 gives 0xFFFFF, then 0x7FFFF, so the mask is 0x7FFFF
          // and the table takes 0x80000 + kFixHashSize entries.
          hs = historySize - 1;
          hs |= (hs >> 1);
          hs |= (hs >> 2);
          hs |= (hs >> 4);
          hs |= (hs >> 8);
          hs >>= 1;
          hs |= 0xFFFF;
          if (hs > (1 << 24))
          {
              hs >>= 1;
          }
          
          _hashMask = hs;
          hs++;
          hs += kFixHashSize;
      }
      
      if (hs != _hashSizeSum) {
          _hashSizeSum = hs;
          _hash = new int[_hashSizeSum];
      }

      return true;
  }

  /**
   * Writes (length, distance-1) pairs into distances with strictly increasing lengths and returns
   * how many ints were written, twice the pair count. The array must hold every pair one search
   * can produce. Near the end of the data, fewer than kMinMatchCheck bytes left means no lookup
   * and a plain advance.
   */
  public final int getMatches(int[] distances)
  {
      int lenLimit;
      
      if (pos + _matchMaxLen <= streamPos)
      {
          lenLimit = _matchMaxLen;
      }
      else
      {
          lenLimit = streamPos - pos;
          if (lenLimit < kMinMatchCheck)
          {
              moveForward();
              return 0;
          }
      }
      
      int offset = 0;
      // Positions at or below this are outside the history and are treated as empty.
      int matchMinPos = (pos > _cyclicBufferSize) ? (pos - _cyclicBufferSize) : 0;
      int cur = bufferOffset + pos;
      int maxLen = kStartMaxLen;
      int hashValue, hash2Value = 0, hash3Value = 0;

      if (HASH_ARRAY)
      {
          // The 2-, 3- and main hash values build on one running value, so the three tables share
          // the work on the first bytes.
          int temp = g_CrcTable[(buffer[cur] & 0xFF)] ^ (buffer[cur + 1] & 0xFF);
          hash2Value = temp & (kHash2Size - 1);
          temp ^= ((buffer[cur + 2] & 0xFF) << 8);
          hash3Value = temp & (kHash3Size - 1);
          hashValue = (temp ^ (g_CrcTable[(buffer[cur + 3] & 0xFF)] << 5)) & _hashMask;
      }
      else
      {
          hashValue = (buffer[cur] & 0xFF) ^ ((buffer[cur + 1] & 0xFF) << 8);
      }
      
      int curMatch = _hash[kFixHashSize + hashValue];
      if (HASH_ARRAY)
      {
          int curMatch2 = _hash[hash2Value];
          int curMatch3 = _hash[kHash3Offset + hash3Value];
          
          _hash[hash2Value] = pos;
          _hash[kHash3Offset + hash3Value] = pos;
          
          // Only the first byte is compared for these short candidates. A hit reports length 2 or
          // 3 from the smaller tables.
          if (curMatch2 > matchMinPos)
              if (buffer[bufferOffset + curMatch2] == buffer[cur])
              {
                  distances[offset++] = maxLen = 2;
                  distances[offset++] = pos - curMatch2 - 1;
              }
          
          if (curMatch3 > matchMinPos)
              if (buffer[bufferOffset + curMatch3] == buffer[cur])
              {
                  // The same position matching 3 bytes replaces its 2-byte pair instead of adding
                  // a second one.
                  if (curMatch3 == curMatch2)
                      offset -= 2;
                  distances[offset++] = maxLen = 3;
                  distances[offset++] = pos - curMatch3 - 1;
                  curMatch2 = curMatch3;
              }
          
          // When the main-hash candidate is that same position, its pair is dropped and maxLen
          // reset, so the tree walk reports it again with its full length.
          if (offset != 0 && curMatch2 == curMatch)
          {
              offset -= 2;
              maxLen = kStartMaxLen;
          }
      }
      
      _hash[kFixHashSize + hashValue] = pos;
      
      // The new position becomes the tree root. ptr1 and ptr0 are the still-open links where the
      // next smaller and larger nodes get attached.
      int ptr0 = (_cyclicBufferPos << 1) + 1;
      int ptr1 = (_cyclicBufferPos << 1);
      
      int len0 = kNumHashDirectBytes;
      int len1 = kNumHashDirectBytes;
      
      // In direct mode the first two bytes already match. A differing third byte means the match
      // is exactly 2 long, which is reported here.
      if (kNumHashDirectBytes != 0)
      {
          if (curMatch > matchMinPos)
          {
              if (buffer[bufferOffset + curMatch + kNumHashDirectBytes] != buffer[cur + kNumHashDirectBytes])
              {
                  distances[offset++] = maxLen = kNumHashDirectBytes;
                  distances[offset++] = pos - curMatch - 1;
              }
          }
      }
      
      // len0 and len1 are the common-prefix lengths already known on each side, so each comparison
      // can skip the bytes both sides share.
      int count = _cutValue;
      
      while (true)
      {
          // Reaching an out-of-window node or the cut limit closes both open links as empty.
          if(curMatch <= matchMinPos || count-- == 0)
          {
              _son[ptr0] = _son[ptr1] = kEmptyHashValue;
              break;
          }
          
          int delta = pos - curMatch;
          // Converts the distance into the candidate's cyclic slot, wrapping around. Example: slot
          // 3, delta 5, size 100 gives slot 98, so index 196.
          int cyclicPos = ((delta <= _cyclicBufferPos) ? (_cyclicBufferPos - delta) : (_cyclicBufferPos - delta + _cyclicBufferSize)) << 1;
          
          int pby1 = bufferOffset + curMatch;
          int len = Math.min(len0, len1);
          if (buffer[pby1 + len] == buffer[cur + len])
          {
              for (len++; len != lenLimit && buffer[pby1 + len] == buffer[cur + len]; len++);
              
              if (maxLen < len)
              {
                  distances[offset++] = maxLen = len;
                  distances[offset++] = delta - 1;
                  // At the full length limit the candidate is equal to the current string, so the
                  // current node takes over its children and the old node drops out of the tree.
                  if (len == lenLimit)
                  {
                      _son[ptr1] = _son[cyclicPos];
                      _son[ptr0] = _son[cyclicPos + 1];
                      break;
                  }
              }
          }
          
          // Bytes are compared unsigned to keep the tree order consistent. A smaller candidate
          // hangs on the ptr1 side and the walk goes to its larger child, and the reverse for a
          // larger one.
          if ((buffer[pby1 + len] & 0xFF) < (buffer[cur + len] & 0xFF))
          {
              _son[ptr1] = curMatch;
              ptr1 = cyclicPos + 1;
              curMatch = _son[ptr1];
              len1 = len;
          }
          else
          {
              _son[ptr0] = curMatch;
              ptr0 = cyclicPos;
              curMatch = _son[ptr0];
              len0 = len;
          }
      }
      
      moveForward();
      
      return offset;
  }

  /**
   * Inserts num positions into the hashes and tree without reporting matches, using the same steps
   * as getMatches. The count is tested only after each pass, so num must be at least 1.
   */
  public final void skip(int num) {
      
      do
      {
          
          int lenLimit;
          
          if (pos + _matchMaxLen <= streamPos)
              lenLimit = _matchMaxLen;
          else
          {
              lenLimit = streamPos - pos;
              if (lenLimit < kMinMatchCheck)
              {
                  moveForward();
                  // In a do-while, continue goes to the count test, so a short position near the
                  // end still uses up one of num.
                  continue;
              }
          }

          
          int matchMinPos = (pos > _cyclicBufferSize) ? (pos - _cyclicBufferSize) : 0;
          int cur = bufferOffset + pos;
          
          int hashValue;

          if (HASH_ARRAY)
          {
              int temp = g_CrcTable[(buffer[cur] & 0xFF)] ^ (buffer[cur + 1] & 0xFF);
              int hash2Value = temp & (kHash2Size - 1);
              _hash[hash2Value] = pos;
              temp ^= ((buffer[cur + 2] & 0xFF) << 8);
              int hash3Value = temp & (kHash3Size - 1);
              _hash[kHash3Offset + hash3Value] = pos;
              hashValue = (temp ^ (g_CrcTable[(buffer[cur + 3] & 0xFF)] << 5)) & _hashMask;
          }
          else
              hashValue = ((buffer[cur] & 0xFF) ^ ((buffer[cur + 1] & 0xFF) << 8));

          
          int curMatch = _hash[kFixHashSize + hashValue];
          _hash[kFixHashSize + hashValue] = pos;

          int ptr0 = (_cyclicBufferPos << 1) + 1;
          int ptr1 = (_cyclicBufferPos << 1);

          int len0 = kNumHashDirectBytes;
          int len1 = kNumHashDirectBytes;

          int count = _cutValue;
          while (true)
          {
              if(curMatch <= matchMinPos || count-- == 0)
              {
                  _son[ptr0] = _son[ptr1] = kEmptyHashValue;
                  break;
              }
              
              int delta = pos - curMatch;
              int cyclicPos = ((delta <= _cyclicBufferPos) ? (_cyclicBufferPos - delta) : (_cyclicBufferPos - delta + _cyclicBufferSize)) << 1;
              
              int pby1 = bufferOffset + curMatch;
              int len = Math.min(len0, len1);
              if (buffer[pby1 + len] == buffer[cur + len])
              {
                  while(++len != lenLimit && buffer[pby1 + len] == buffer[cur + len]);
                  if (len == lenLimit)
                  {
                      _son[ptr1] = _son[cyclicPos];
                      _son[ptr0] = _son[cyclicPos + 1];
                      break;
                  }
              }
              if ((buffer[pby1 + len] & 0xFF) < (buffer[cur + len] & 0xFF))
              {
                  _son[ptr1] = curMatch;
                  ptr1 = cyclicPos + 1;
                  curMatch = _son[ptr1];
                  len1 = len;
              }
              else
              {
                  _son[ptr0] = curMatch;
                  ptr0 = cyclicPos;
                  curMatch = _son[ptr0];
                  len0 = len;
              }
          }
          
          moveForward();
      }
      while(--num != 0);
      
  }

  /**
   * Subtracts subValue from each entry. Entries at or below it, already outside the history,
   * become empty.
   */
  private static void normalize(int[] items, int n, int subValue)
  {
      for (int i = 0; i < n; i++)
      {
          int value = items[i];
          if (value <= subValue)
              value = kEmptyHashValue;
          else
              value -= subValue;
          items[i] = value;
      }
  }

  private void moveBlock() {
      // Rebases so that pos becomes _cyclicBufferSize. Positions older than the history are
      // cleared, and reduceOffset moves the window origin by the same amount.
      int subValue = pos - _cyclicBufferSize;
      
      // normalize
      int numItems = _cyclicBufferSize * 2;
      normalize(_son, numItems, subValue);
      
      normalize(_hash, _hashSizeSum, subValue);
      
      reduceOffset(subValue);
  }
}
