package stub.jrserver; public class StandInServer { public static void main(String[] a) {} }
