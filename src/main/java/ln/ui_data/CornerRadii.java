package ln.ui_data; public class CornerRadii  {}
