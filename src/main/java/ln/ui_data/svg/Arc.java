package ln.ui_data.svg; public class Arc  {}
