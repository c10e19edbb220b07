package ln.ui_data; public class Alignment  {}
