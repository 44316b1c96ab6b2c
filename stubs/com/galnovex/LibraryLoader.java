// Stand-in for the LinearAlloc patch library's loader hook: true when the named native library was loaded.
package com.galnovex;

public interface LibraryLoader {
    boolean loadLib(String libName);
}
