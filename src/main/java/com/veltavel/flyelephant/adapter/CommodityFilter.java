/*
 * Declares CommodityFilter with no fields or methods.
 */
package com.veltavel.flyelephant.adapter;

public class CommodityFilter {

}
