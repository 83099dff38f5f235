/*
 * Empty public class with no fields, methods or behavior.
 */
package com.bumptech.glide.annotation.compiler;

public class GlideIndexer_969e6a6d_3ac2_3e55_a2f4_d809d8d60263 {
}
