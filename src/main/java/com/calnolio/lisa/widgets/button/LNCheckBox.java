package com.calnolio.lisa.widgets.button;
public class LNCheckBox extends javax.swing.JCheckBox implements com.calnolio.lisa.widgets.SwingXComponent {
}
