/*
 * One launcher tool: the "tool" extra and the page fragment it opens.
 */
package unnamed;

public final class ToolEntry {
    public final String tool;
    public final String hash;

    public ToolEntry(String tool, String hash) {
        this.tool = tool;
        this.hash = hash;
    }
}
