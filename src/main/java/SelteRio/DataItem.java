package SelteRio;

/**
 * An item handed from a producer to an ItemListener.
 */
interface DataItem {
}
