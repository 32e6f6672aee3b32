/*
 * Stand-in for hellocharts' chart line, which no registry here serves. ReportsModel extends it,
 * and nothing of it is called.
 */
package lecho.lib.hellocharts.model;

public class Line {
}
