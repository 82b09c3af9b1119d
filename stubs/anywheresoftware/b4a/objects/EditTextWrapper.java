// Stand-in for the runtime library's text field.
package anywheresoftware.b4a.objects;

public class EditTextWrapper extends LabelWrapper {
}
