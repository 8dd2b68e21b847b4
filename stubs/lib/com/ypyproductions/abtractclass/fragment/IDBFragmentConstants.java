/*
 * Stand-in for the ypyproductions library's IDBFragmentConstants (no registry serves that
 * library): the app implements it but reads none of its constants, so it holds none.
 */
package com.ypyproductions.abtractclass.fragment;

public interface IDBFragmentConstants {
}
