// Stand-in for the runtime library's activity interface: what ActivityWrapper needs of an activity.
package anywheresoftware.b4a;

public interface B4AActivity {
    void addMenuItem(B4AMenuItem item);
}
