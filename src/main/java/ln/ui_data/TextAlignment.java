package ln.ui_data; public class TextAlignment  {}
