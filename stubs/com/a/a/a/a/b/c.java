package com.a.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

/**
 * Stand-in: MD5 disk cache file names, from Universal Image Loader.
 */
public class c extends Md5FileNameGenerator {
}
