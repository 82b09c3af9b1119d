// Stand-in for the runtime library's string builder, as handed to the XML parser's events.
package anywheresoftware.b4a.keywords;

public class StringBuilderWrapper {
    final StringBuilder sb = new StringBuilder();

    public StringBuilderWrapper Append(String text) {
        sb.append(text);
        return this;
    }

    public String ToString() {
        return sb.toString();
    }
}
