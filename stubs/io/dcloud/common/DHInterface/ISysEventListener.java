// Stand-in for the DCloud H5+ runtime system event types forwarded by the host activity.
package io.dcloud.common.DHInterface;

public interface ISysEventListener {
    enum SysEventType {onCreateOptionMenu, onKeyDown, onKeyUp, onKeyLongPress, onActivityResult}
}
