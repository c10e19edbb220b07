package ln.ui_data; public class Border  {}
