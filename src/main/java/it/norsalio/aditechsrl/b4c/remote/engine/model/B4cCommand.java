/*
 * Immutable command that names an Action, the target device model and, when needed, a metering
 * template. The two-argument constructor leaves the template null.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.model;

public class B4cCommand {

    public final Action action;
	public final AdlDeviceModel device;
	public final AdlMeteringTemplate template;

	// Constructors

	public B4cCommand(Action action, AdlDeviceModel device, AdlMeteringTemplate meteringTemplate) {
        this.action = action;
		this.device = device;
        this.template = meteringTemplate;
    }
    
    public B4cCommand(Action action, AdlDeviceModel device) {
        // Used for actions that need no template; toString then prints null for it.
        this(action, device, null);
    }

    // ToString

    @Override
    public String toString() {
        return "Command{action: " + action +
				", device: " + device +
				", template: " + template + '}';
    }

	// Action

	public enum Action {

        ConnectDevice,
        StopScan,
        DisconnectDevice,
        StartMeasure,
		StartMeasureAndClearData,
		StopMeasure,
		SaveMeasure,
        StartRecording,
        StopRecording,
        VolumeUp,
        VolumeDown,
        EchoModeHeartSound,
        EchoModeLungSound
    }
}
