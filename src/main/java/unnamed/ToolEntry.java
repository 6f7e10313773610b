/*
 * One launcher tool: the "tool" extra and the page fragment it opens.
 */
package unnamed;

public final class ToolEntry {
    public final String first;
    public final String second;

    public ToolEntry(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
