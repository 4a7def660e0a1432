/*
 * Reuses KeyList unchanged: same parameter, log marker and ordered result.
 */
package com.ixrevex.stl.tag;

final class Keys extends KeyList {

}
